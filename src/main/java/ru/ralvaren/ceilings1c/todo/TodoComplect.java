/*
 * Holds one item with a name, a description, a unit, a double quantity, several double amounts,
 * its own id and a parent id, and moves it through an Android Parcel. The two convenience
 * constructors fill different subsets of fields. The Parcel constructor and writeToParcel share
 * one layout: name, opisanie, col, edenica, seb, zp, prodaga, dil, id, idRoditel.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoComplect implements Parcelable {
    private String name;
    private String opisanie;
    private double col;
    private String edenica;
    private double seb;
    private double zp;
    private double prodaga;
    private double dil;
    private String id;
    private String idRoditel;

    public TodoComplect() {
    }

    /**
     * Sets only name, edenica, seb and the two ids. col, zp, prodaga and dil stay 0, and opisanie
     * stays null.
     */
    public TodoComplect(String name, String edenica, double seb, String id, String idRoditel) {
        this.name = name;
        this.edenica = edenica;
        this.seb = seb;
        this.id = id;
        this.idRoditel = idRoditel;
    }

    /**
     * The arguments arrive as prodaga, zp, seb, which is not the field order seb, zp, prodaga, so
     * callers must pass them by position with care. id and idRoditel stay null.
     */
    public TodoComplect(String name, String edenica, String opisanie, double col, double prodaga, double zp, double seb, double dil) {
        this.name = name;
        this.edenica = edenica;
        this.opisanie = opisanie;
        this.col = col;
        this.prodaga = prodaga;
        this.zp = zp;
        this.seb = seb;
        this.dil = dil;
    }

    /**
     * Reads in the same order writeToParcel writes. col is a double here, so it needs readDouble.
     */
    protected TodoComplect(Parcel in) {
        name = in.readString();
        opisanie = in.readString();
        col = in.readDouble();
        edenica = in.readString();
        seb = in.readDouble();
        zp = in.readDouble();
        prodaga = in.readDouble();
        dil = in.readDouble();
        id = in.readString();
        idRoditel = in.readString();
    }

    public static final Creator<TodoComplect> CREATOR = new Creator<TodoComplect>() {
        @Override
        public TodoComplect createFromParcel(Parcel in) {
            return new TodoComplect(in);
        }

        @Override
        public TodoComplect[] newArray(int size) {
            return new TodoComplect[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdRoditel() {
        return idRoditel;
    }

    public void setIdRoditel(String idRoditel) {
        this.idRoditel = idRoditel;
    }

    public double getDil() {
        return dil;
    }

    public void setDil(double dil) {
        this.dil = dil;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpisanie() {
        return opisanie;
    }

    public void setOpisanie(String opisanie) {
        this.opisanie = opisanie;
    }

    public double getCol() {
        return col;
    }

    public void setCol(double col) {
        this.col = col;
    }

    public String getEdenica() {
        return edenica;
    }

    public void setEdenica(String edenica) {
        this.edenica = edenica;
    }

    public double getSeb() {
        return seb;
    }

    public void setSeb(double seb) {
        this.seb = seb;
    }

    public double getZp() {
        return zp;
    }

    public void setZp(double zp) {
        this.zp = zp;
    }

    public double getProdaga() {
        return prodaga;
    }

    public void setProdaga(double prodaga) {
        this.prodaga = prodaga;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor, because adding or moving a field in only one
     * of the two shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(opisanie);
        dest.writeDouble(col);
        dest.writeString(edenica);
        dest.writeDouble(seb);
        dest.writeDouble(zp);
        dest.writeDouble(prodaga);
        dest.writeDouble(dil);
        dest.writeString(id);
        dest.writeString(idRoditel);
    }
}
