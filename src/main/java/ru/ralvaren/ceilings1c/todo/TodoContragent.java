/*
 * Plain holder of a counterparty's details that can also be sent through a Parcel. writeToParcel
 * puts the six strings and then the long into the parcel, and the Parcel constructor takes them
 * out in the same sequence. CREATOR is how the platform reaches that constructor.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counterparty of the company (supplier or customer firm). Stored under
 * company/&lt;id&gt;/contragent/name/&lt;name&gt;, so every field has a getter and a setter.
 */
public class TodoContragent implements Parcelable {
    private String id;
    private String name;
    private String adres;
    private String phone;
    private String director;
    private String person; // контактное лицо
    private long timeStamp;

    public TodoContragent() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoContragent(Parcel in) {
        id = in.readString();
        name = in.readString();
        adres = in.readString();
        phone = in.readString();
        director = in.readString();
        person = in.readString();
        // timeStamp comes last on both sides; adding a field to only one of the two methods shifts
        // every later read and corrupts the object.
        timeStamp = in.readLong();
    }

    /**
     * Android finds this field by its exact name CREATOR when rebuilding the object, so it must
     * stay public, static and so named.
     */
    public static final Creator<TodoContragent> CREATOR = new Creator<TodoContragent>() {
        @Override
        public TodoContragent createFromParcel(Parcel in) {
            return new TodoContragent(in);
        }

        @Override
        public TodoContragent[] newArray(int size) {
            // Returns an array of nulls of the requested size for the parcel code to fill.
            return new TodoContragent[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors that need special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(adres);
        dest.writeString(phone);
        dest.writeString(director);
        dest.writeString(person);
        dest.writeLong(timeStamp);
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

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
