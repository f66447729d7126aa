package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable row for one component item. The parcel order is id, name, ed, col, cena, itogo, shirina, idgr.
 */
public class TodoGsonKomplekt implements Parcelable {
    private String id;
    private String name;
    private String ed; //ед измерения
    private double col; //количество
    private double cena;
    private double itogo;
    private String shirina;

    public TodoGsonKomplekt() {
    }

    /**
     * Reading idgr here before its declaration is fine, because the order of field declarations
     * does not matter once none of them has an initialiser.
     */
    protected TodoGsonKomplekt(Parcel in) {
        id = in.readString();
        name = in.readString();
        ed = in.readString();
        // col, cena and itogo are read as three doubles in a row, so swapping any two of these
        // reads would not fail but would quietly mix up the values.
        col = in.readDouble();
        cena = in.readDouble();
        itogo = in.readDouble();
        shirina = in.readString();
        idgr = in.readString();
    }

    public static final Creator<TodoGsonKomplekt> CREATOR = new Creator<TodoGsonKomplekt>() {
        @Override
        public TodoGsonKomplekt createFromParcel(Parcel in) {
            return new TodoGsonKomplekt(in);
        }

        @Override
        public TodoGsonKomplekt[] newArray(int size) {
            return new TodoGsonKomplekt[size];
        }
    };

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

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public double getCol() {
        return col;
    }

    public void setCol(double col) {
        this.col = col;
    }

    public double getCena() {
        return cena;
    }

    public void setCena(double cena) {
        this.cena = cena;
    }

    public double getItogo() {
        return itogo;
    }

    public void setItogo(double itogo) {
        this.itogo = itogo;
    }

    public String getShirina() {
        return shirina;
    }

    public void setShirina(String shirina) {
        this.shirina = shirina;
    }

    /**
     * Returns 0, so no file descriptors are marked among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(ed);
        dest.writeDouble(col);
        dest.writeDouble(cena);
        dest.writeDouble(itogo);
        dest.writeString(shirina);
        dest.writeString(idgr);
    }

    private String idgr; //признак группы

    public String getIdgr() {
        return idgr;
    }

    public void setIdgr(String idgr) {
        this.idgr = idgr;
    }
}
