package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoNomenklaturaZakaz implements Parcelable {

    /**
     * The initializer gives an empty list to objects made through either public constructor. The
     * Parcel constructor replaces it with the list it reads, which is null if null was written.
     */
    private List<TodoComplect> complectList = new ArrayList<>();

    /**
     * The reads follow writeToParcel exactly: id, name, col, cena, the two flags, edenica, then
     * the list.
     */
    protected TodoNomenklaturaZakaz(Parcel in) {
        id = in.readString();
        name = in.readString();
        col = in.readDouble();
        cena = in.readDouble();
        // Each flag travels as a single byte, with 1 written for true. Any value other than 0
        // reads back as true.
        zakaz = in.readByte() != 0;
        sobran = in.readByte() != 0;
        edenica = in.readString();
        complectList = in.createTypedArrayList(TodoComplect.CREATOR);
    }

    public static final Creator<TodoNomenklaturaZakaz> CREATOR = new Creator<TodoNomenklaturaZakaz>() {
        @Override
        public TodoNomenklaturaZakaz createFromParcel(Parcel in) {
            return new TodoNomenklaturaZakaz(in);
        }

        @Override
        public TodoNomenklaturaZakaz[] newArray(int size) {
            return new TodoNomenklaturaZakaz[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(col);
        dest.writeDouble(cena);
        dest.writeByte((byte) (zakaz ? 1 : 0));
        dest.writeByte((byte) (sobran ? 1 : 0));
        dest.writeString(edenica);
        dest.writeTypedList(complectList);
    }

    public List<TodoComplect> getComplectList() {
        return complectList;
    }

    public void setComplectList(List<TodoComplect> complectList) {
        this.complectList = complectList;
    }

    private String id;
    private String name;
    private double col;
    private double cena;

    private boolean zakaz;
    private boolean sobran;
    private String edenica;

    public TodoNomenklaturaZakaz(String name, double price, double col, String id) {
        this.name = name;
        this.cena = price;
        this.col = col;
        this.id = id;
    }

    /**
     * Leaves the strings null, the numbers at 0.0 and the flags false, with an empty complect
     * list.
     */
    public TodoNomenklaturaZakaz() {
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

    public boolean isZakaz() {
        return zakaz;
    }

    public void setZakaz(boolean zakaz) {
        this.zakaz = zakaz;
    }

    public boolean isSobran() {
        return sobran;
    }

    public void setSobran(boolean sobran) {
        this.sobran = sobran;
    }

    public String getEdenica() {
        return edenica;
    }

    public void setEdenica(String edenica) {
        this.edenica = edenica;
    }
}
