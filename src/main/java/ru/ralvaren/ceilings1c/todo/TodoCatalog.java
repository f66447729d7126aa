/*
 * Parcelable catalog entry with a name, ids and cod_1c and cod_1c_roditel codes; all five string
 * fields go through the Parcel in one fixed order.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoCatalog implements Parcelable {

    private String cod_1c;
    private String cod_1c_roditel;
    private String name;
    private String id;
    private String idCatalog;

    public TodoCatalog() {
    }

    /**
     * The constructors set only id, name and optionally cod_1c_roditel; cod_1c and idCatalog need
     * their setters.
     */
    public TodoCatalog(String id, String name, String cod_1c_roditel) {
        this.name = name;
        this.cod_1c_roditel = cod_1c_roditel;
        this.id = id;
    }

    public TodoCatalog(String id,  String name) {
        this.name = name;
        this.id = id;
    }

    /**
     * Read order must match writeToParcel: cod_1c, cod_1c_roditel, name, id, idCatalog.
     */
    protected TodoCatalog(Parcel in) {
        cod_1c = in.readString();
        cod_1c_roditel = in.readString();
        name = in.readString();
        id = in.readString();
        idCatalog = in.readString();
    }

    public static final Creator<TodoCatalog> CREATOR = new Creator<TodoCatalog>() {
        @Override
        public TodoCatalog createFromParcel(Parcel in) {
            return new TodoCatalog(in);
        }

        @Override
        public TodoCatalog[] newArray(int size) {
            return new TodoCatalog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cod_1c);
        parcel.writeString(cod_1c_roditel);
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeString(idCatalog);
    }

    public String getIdCatalog() {
        return idCatalog;
    }

    public void setIdCatalog(String idCatalog) {
        this.idCatalog = idCatalog;
    }

    public String getCod_1c_roditel() {
        return cod_1c_roditel;
    }
    public void setCod_1c_roditel(String cod_1c_roditel) {
        this.cod_1c_roditel = cod_1c_roditel;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getCod_1c() {
        return cod_1c;
    }
    public void setCod_1c(String cod_1c) {
        this.cod_1c = cod_1c;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
