package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Client card: name, passport, contacts and the objects (measurements) of the client. Stored under
 * KLIENT/&lt;company id&gt;/&lt;id&gt;, so every field has a getter and a setter.
 */
public class TodoKlient implements Parcelable {
    private String id;
    private String fam; // фамилия
    private String name; // имя
    private String otsh; // отчество
    private String ser; // серия паспорта
    private String nom; // номер паспорта
    private String vid; // кем выдан
    private String datVid; // дата выдачи
    private String email;
    private String phone;
    private String adr;
    private long timeStamp;
    /**
     * Both lists start empty, because callers add to them and iterate them without a null check.
     * A record loaded without these keys keeps the empty lists.
     */
    private List<TodoKlientAdr> listObgect = new ArrayList<>();
    private List<String> listPrim = new ArrayList<>(); // примечания

    public TodoKlient() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoKlient(Parcel in) {
        id = in.readString();
        fam = in.readString();
        name = in.readString();
        otsh = in.readString();
        ser = in.readString();
        nom = in.readString();
        vid = in.readString();
        datVid = in.readString();
        email = in.readString();
        phone = in.readString();
        adr = in.readString();
        timeStamp = in.readLong();
        in.readTypedList(listObgect, TodoKlientAdr.CREATOR);
        // Same pattern for the notes: the already initialized list receives the strings.
        in.readStringList(listPrim);
    }

    /**
     * Delegates to the Parcel constructor, which needs the whole record that writeToParcel
     * produced.
     */
    public static final Creator<TodoKlient> CREATOR = new Creator<TodoKlient>() {
        @Override
        public TodoKlient createFromParcel(Parcel in) {
            return new TodoKlient(in);
        }

        @Override
        public TodoKlient[] newArray(int size) {
            return new TodoKlient[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fam);
        dest.writeString(name);
        dest.writeString(otsh);
        dest.writeString(ser);
        dest.writeString(nom);
        dest.writeString(vid);
        dest.writeString(datVid);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(adr);
        dest.writeLong(timeStamp);
        dest.writeTypedList(listObgect);
        dest.writeStringList(listPrim);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFam() {
        return fam;
    }

    public void setFam(String fam) {
        this.fam = fam;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtsh() {
        return otsh;
    }

    public void setOtsh(String otsh) {
        this.otsh = otsh;
    }

    public String getSer() {
        return ser;
    }

    public void setSer(String ser) {
        this.ser = ser;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDatVid() {
        return datVid;
    }

    public void setDatVid(String datVid) {
        this.datVid = datVid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<TodoKlientAdr> getListObgect() {
        return listObgect;
    }

    /**
     * Replaces the list itself, not its contents, so a list a caller got earlier from
     * getListObgect is no longer the client's list.
     */
    public void setListObgect(List<TodoKlientAdr> listObgect) {
        this.listObgect = listObgect;
    }

    public List<String> getListPrim() {
        return listPrim;
    }

    /**
     * The same replacement rule as in setListObgect applies to the notes list.
     */
    public void setListPrim(List<String> listPrim) {
        this.listPrim = listPrim;
    }
}
