/*
 * Carries one order's data and moves it between Android components as a Parcelable: identifiers
 * and names, four timestamps, two typed lists, two amounts, a work time and two more strings.
 * writeToParcel writes the fields in a fixed sequence, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. The two must stay in step, because a Parcel
 * holds no field names. Everything else is plain get and set access to the same fields.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoZacaz implements Parcelable {


    private String nomer;
    private String id;
    private String idComp;
    private String nameComp;
    private String idPost;
    private String namePost;
    private long timeStamp;
    private long timeProsmotr;
    private long timeVipolnen;
    private long timeArhiv;
    private String nameMen;
    private String nameMenPost;
    /**
     * Both lists start empty, so a freshly built object never returns null from these getters. An
     * unparceled one can, because a null list written by writeTypedList comes back as null.
     */
    private List<TodoCeilings> listCeilings = new ArrayList<>();
    private List<TodoNomenklaturaZakaz> listNomenklatura = new ArrayList<>();
    private double summa;
    private double oplata;
    private long timeJobs;
    private String nomDog;
    private String zakaz;

    /**
     * Empty constructor for building an order field by field through the setters.
     */
    public TodoZacaz() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, four longs, two strings, two
     * typed lists, two doubles, a long and two strings. A new field needs its read and its write
     * at the same position, or every later value is read from the wrong bytes.
     */
    protected TodoZacaz(Parcel in) {
        nomer = in.readString();
        id = in.readString();
        idComp = in.readString();
        nameComp = in.readString();
        idPost = in.readString();
        namePost = in.readString();
        timeStamp = in.readLong();
        timeProsmotr = in.readLong();
        timeVipolnen = in.readLong();
        timeArhiv = in.readLong();
        nameMen = in.readString();
        nameMenPost = in.readString();
        // The element types' CREATORs rebuild each element. A list written as null yields null
        // here and replaces the empty initializer.
        listCeilings = in.createTypedArrayList(TodoCeilings.CREATOR);
        listNomenklatura = in.createTypedArrayList(TodoNomenklaturaZakaz.CREATOR);
        summa = in.readDouble();
        oplata = in.readDouble();
        timeJobs = in.readLong();
        nomDog = in.readString();
        zakaz = in.readString();
    }

    /**
     * Lets Android recreate orders and arrays of orders from a Parcel, for example when one is
     * passed as an Intent extra.
     */
    public static final Creator<TodoZacaz> CREATOR = new Creator<TodoZacaz>() {
        @Override
        public TodoZacaz createFromParcel(Parcel in) {
            return new TodoZacaz(in);
        }

        @Override
        public TodoZacaz[] newArray(int size) {
            return new TodoZacaz[size];
        }
    };

    public String getNomDog() {
        return nomDog;
    }

    public void setNomDog(String nomDog) {
        this.nomDog = nomDog;
    }

    public String getZakaz() {
        return zakaz;
    }

    public void setZakaz(String zakaz) {
        this.zakaz = zakaz;
    }

    public List<TodoNomenklaturaZakaz> getListNomenklatura() {
        return listNomenklatura;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setListNomenklatura(List<TodoNomenklaturaZakaz> listNomenklatura) {
        this.listNomenklatura = listNomenklatura;
    }

    public String getNomer() {
        return nomer;
    }

    public void setNomer(String nomer) {
        this.nomer = nomer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdComp() {
        return idComp;
    }

    public void setIdComp(String idComp) {
        this.idComp = idComp;
    }

    public String getNameComp() {
        return nameComp;
    }

    public void setNameComp(String nameComp) {
        this.nameComp = nameComp;
    }

    public String getIdPost() {
        return idPost;
    }

    public void setIdPost(String idPost) {
        this.idPost = idPost;
    }

    public String getNamePost() {
        return namePost;
    }

    public void setNamePost(String namePost) {
        this.namePost = namePost;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeProsmotr() {
        return timeProsmotr;
    }

    public void setTimeProsmotr(long timeProsmotr) {
        this.timeProsmotr = timeProsmotr;
    }

    public long getTimeVipolnen() {
        return timeVipolnen;
    }

    public void setTimeVipolnen(long timeVipolnen) {
        this.timeVipolnen = timeVipolnen;
    }

    public long getTimeArhiv() {
        return timeArhiv;
    }

    public void setTimeArhiv(long timeArhiv) {
        this.timeArhiv = timeArhiv;
    }

    public String getNameMen() {
        return nameMen;
    }

    public void setNameMen(String nameMen) {
        this.nameMen = nameMen;
    }

    public String getNameMenPost() {
        return nameMenPost;
    }

    public void setNameMenPost(String nameMenPost) {
        this.nameMenPost = nameMenPost;
    }

    public List<TodoCeilings> getListCeilings() {
        return listCeilings;
    }

    public void setListCeilings(List<TodoCeilings> listCeilings) {
        this.listCeilings = listCeilings;
    }

    public double getSumma() {
        return summa;
    }

    public void setSumma(double summa) {
        this.summa = summa;
    }

    public double getOplata() {
        return oplata;
    }

    public void setOplata(double oplata) {
        this.oplata = oplata;
    }

    public long getTimeJobs() {
        return timeJobs;
    }

    public void setTimeJobs(long timeJobs) {
        this.timeJobs = timeJobs;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nomer);
        parcel.writeString(id);
        parcel.writeString(idComp);
        parcel.writeString(nameComp);
        parcel.writeString(idPost);
        parcel.writeString(namePost);
        parcel.writeLong(timeStamp);
        parcel.writeLong(timeProsmotr);
        parcel.writeLong(timeVipolnen);
        parcel.writeLong(timeArhiv);
        parcel.writeString(nameMen);
        parcel.writeString(nameMenPost);
        // Each list is written as its size followed by its elements through their own
        // writeToParcel. A null list is written as a marker that the reader turns back into null.
        parcel.writeTypedList(listCeilings);
        parcel.writeTypedList(listNomenklatura);
        parcel.writeDouble(summa);
        parcel.writeDouble(oplata);
        parcel.writeLong(timeJobs);
        parcel.writeString(nomDog);
        parcel.writeString(zakaz);
    }

}
