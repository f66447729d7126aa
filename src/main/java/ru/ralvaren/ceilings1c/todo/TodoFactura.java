/*
 * Holds one entry with string ids, a name, a width and a catalog link, and carries it through an
 * Android Parcel. The parcel order is cod_1c, id, name, shirina, cod_1c_catalog, id_catalog, which
 * is not the field declaration order. The reading constructor and writeToParcel therefore have to
 * be edited together rather than by following the field list. The two short constructors fill only
 * id, name, id_catalog and, in one of them, shirina; every other field stays null until its setter
 * runs.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoFactura implements Parcelable {

    /**
     * Declared first but read and written last in the parcel.
     */
    private String id_catalog;
    private String cod_1c; //код в 1c
    private String id; //код в БД
    private String name; //название фактуры
    private String shirina; //ширина полотна
    private String cod_1c_catalog; //код в 1с фирмы

    public TodoFactura() {
    }

    /**
     * Leaves shirina, cod_1c and cod_1c_catalog null.
     */
    public TodoFactura(String id, String name, String id_catalog) {
        this.id = id;
        this.name = name;
        this.id_catalog = id_catalog;
    }

    /**
     * The width comes last among the arguments and is kept as a plain string, with no parsing or
     * check.
     */
    public TodoFactura(String id, String name, String id_catalog, String shirina) {
        this.id = id;
        this.name = name;
        this.shirina = shirina;
        this.id_catalog = id_catalog;
    }

    /**
     * Every field is a string and nothing checks the order. Reading in a different order than
     * writeToParcel would not fail; it would simply put, for example, the name into id.
     */
    protected TodoFactura(Parcel in) {
        cod_1c = in.readString();
        id = in.readString();
        name = in.readString();
        shirina = in.readString();
        cod_1c_catalog = in.readString();
        id_catalog = in.readString();
    }

    public static final Creator<TodoFactura> CREATOR = new Creator<TodoFactura>() {
        @Override
        public TodoFactura createFromParcel(Parcel in) {
            return new TodoFactura(in);
        }

        @Override
        public TodoFactura[] newArray(int size) {
            return new TodoFactura[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cod_1c);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(shirina);
        dest.writeString(cod_1c_catalog);
        dest.writeString(id_catalog);
    }

    public String getId_catalog() {
        return id_catalog;
    }

    public void setId_catalog(String id_catalog) {
        this.id_catalog = id_catalog;
    }

    public String getCod_1c() {
        return cod_1c;
    }

    public void setCod_1c(String cod_1c) {
        this.cod_1c = cod_1c;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShirina() {
        return shirina;
    }

    public void setShirina(String shirina) {
        this.shirina = shirina;
    }

    public String getCod_1c_catalog() {
        return cod_1c_catalog;
    }

    public void setCod_1c_catalog(String cod_1c_catalog) {
        this.cod_1c_catalog = cod_1c_catalog;
    }
}
