package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Link from a client to one of the client's objects: the address and the object id. Stored inside
 * TodoKlient, so it keeps a no-argument constructor and a getter and setter for each field.
 */
public class TodoKlientAdr implements Parcelable {
    private String adres;
    private String idObg; // ID объекта

    public TodoKlientAdr() {
    }

    public TodoKlientAdr(String adres, String idObg) {
        this.adres = adres;
        this.idObg = idObg;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoKlientAdr(Parcel in) {
        adres = in.readString();
        idObg = in.readString();
    }

    public static final Creator<TodoKlientAdr> CREATOR = new Creator<TodoKlientAdr>() {
        @Override
        public TodoKlientAdr createFromParcel(Parcel in) {
            return new TodoKlientAdr(in);
        }

        @Override
        public TodoKlientAdr[] newArray(int size) {
            return new TodoKlientAdr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adres);
        dest.writeString(idObg);
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getIdObg() {
        return idObg;
    }

    public void setIdObg(String idObg) {
        this.idObg = idObg;
    }
}
