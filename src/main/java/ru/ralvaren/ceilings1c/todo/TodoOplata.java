/*
 * Holds one record made of a long date, a double summa and eleven string fields, and makes it
 * Parcelable so Android components can pass it to each other. Callers build it through one of the
 * overloaded constructors, each of which fills a different subset of fields, and fill the rest
 * through setters. Strings that are never set stay null, and date and summa stay 0. writeToParcel
 * flattens all thirteen fields, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order, so both lists must be edited together.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoOplata implements Parcelable {

    private long date;
    private String controgent;
    private double summa;
    private String id;
    private String idContr;//ид контрагента
    private String tip;
    private String url;
    private String opisanie;//описание операции
    private String osnovanie;//основание операции
    private String idUser;
    private String nameUser;
    private String idObg;
    private String adres;

    /**
     * Leaves every field at its default: null for strings and 0 for date and summa. All values
     * must then come through setters.
     */
    public TodoOplata(){

    }

    public TodoOplata(long date, double summa, String id, String tip) {
        this.date = date;
        this.summa = summa;
        this.id = id;
        this.tip = tip;
    }

    /**
     * This and the later constructors set controgent; the one above does not. No constructor sets
     * idContr, url, idUser, nameUser or adres, so those can only be filled through setters.
     */
    public TodoOplata(String controgent, long date, double summa, String id, String tip) {
        this.date = date;
        this.summa = summa;
        this.controgent = controgent;
        this.id = id;
        this.tip = tip;
    }

    public TodoOplata(String controgent, long date, double summa, String id, String tip, String opisanie) {
        this.date = date;
        this.summa = summa;
        this.controgent = controgent;
        this.opisanie = opisanie;
        this.id = id;
        this.tip = tip;
    }

    /**
     * Takes idObg as the third argument, between date and summa, while the eight-argument
     * constructor below takes it last. Argument position therefore decides which string ends up in
     * idObg.
     */
    public TodoOplata(String controgent, long date, String idObg, double summa, String id, String tip, String opisanie) {
        this.date = date;
        this.summa = summa;
        this.controgent = controgent;
        this.opisanie = opisanie;
        this.id = id;
        this.tip = tip;
        this.idObg = idObg;
    }

    /**
     * Has the same argument types as the eight-argument constructor minus the last one, so calling
     * this form leaves idObg null.
     */
    public TodoOplata(String controgent, long date, double summa, String id, String tip, String opisanie, String osnovanie) {
        this.date = date;
        this.summa = summa;
        this.controgent = controgent;
        this.opisanie = opisanie;
        this.osnovanie = osnovanie;
        this.id = id;
        this.tip = tip;
    }

    public TodoOplata(String controgent, long date, double summa, String id, String tip, String opisanie, String osnovanie, String idObg) {
        this.date = date;
        this.summa = summa;
        this.controgent = controgent;
        this.opisanie = opisanie;
        this.osnovanie = osnovanie;
        this.id = id;
        this.tip = tip;
        this.idObg = idObg;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them: controgent, then date as a
     * long, summa as a double, then the remaining strings. Parcel data carries no field names, so
     * reordering one side without the other would shift every later value onto the wrong field.
     */
    protected TodoOplata(Parcel in) {
        controgent = in.readString();
        date = in.readLong();
        summa = in.readDouble();
        id = in.readString();
        idContr = in.readString();
        tip = in.readString();
        url = in.readString();
        opisanie = in.readString();
        osnovanie = in.readString();
        idUser = in.readString();
        nameUser = in.readString();
        idObg = in.readString();
        adres = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<TodoOplata> CREATOR = new Creator<TodoOplata>() {
        @Override
        public TodoOplata createFromParcel(Parcel in) {
            return new TodoOplata(in);
        }

        @Override
        public TodoOplata[] newArray(int size) {
            return new TodoOplata[size];
        }
    };

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getIdContr() {
        return idContr;
    }

    public void setIdContr(String idContr) {
        this.idContr = idContr;
    }

    public String getOpisanie() {
        return opisanie;
    }

    public void setOpisanie(String opisanie) {
        this.opisanie = opisanie;
    }

    public String getOsnovanie() {
        return osnovanie;
    }

    public void setOsnovanie(String osnovanie) {
        this.osnovanie = osnovanie;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getControgent() {
        return controgent;
    }

    public void setControgent(String controgent) {
        this.controgent = controgent;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getSumma() {
        return summa;
    }

    public void setSumma(double summa) {
        this.summa = summa;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(controgent);
        parcel.writeLong(date);
        parcel.writeDouble(summa);
        parcel.writeString(id);
        parcel.writeString(idContr);
        parcel.writeString(tip);
        parcel.writeString(url);
        parcel.writeString(opisanie);
        parcel.writeString(osnovanie);
        parcel.writeString(idUser);
        parcel.writeString(nameUser);
        parcel.writeString(idObg);
        parcel.writeString(adres);
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public String getIdObg() {
        return idObg;
    }

    public void setIdObg(String idObg) {
        this.idObg = idObg;
    }
}
