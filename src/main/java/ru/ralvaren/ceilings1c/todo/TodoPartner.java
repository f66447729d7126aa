/*
 * Holds one partner's contact details and payment terms and carries them between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must stay in step: seven
 * strings, then two doubles, then a long, each read back in the order it was written. CREATOR is
 * what the platform calls to rebuild an instance from a Parcel, and newArray lets it build typed
 * arrays.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Partner (agent) of the company, paid per order. tip "1" is a percentage of the order sum, "2" a
 * percentage of the profit, "3" the fixed sum fix, and null means nothing is paid. Stored under
 * company/&lt;id&gt;/partner/name/&lt;name&gt;, so every field has a getter and a setter.
 */
public class TodoPartner implements Parcelable {
    private String id;
    private String name;
    private String adres;
    private String phone;
    private String napravlenie; // направление деятельности
    private String person; // контактное лицо
    /**
     * Decides whether fix ("3") or procent ("1" or "2") applies; both fields are kept and
     * parcelled whatever tip holds.
     */
    private String tip;
    private double fix;
    private double procent;
    /**
     * Kept as a long and written with writeLong, so the Parcel carries its full value.
     */
    private long timeStamp;

    /**
     * The no-argument constructor leaves every string null and fix, procent and timeStamp at 0, so
     * tip starts as null.
     */
    public TodoPartner() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoPartner(Parcel in) {
        id = in.readString();
        name = in.readString();
        adres = in.readString();
        phone = in.readString();
        napravlenie = in.readString();
        person = in.readString();
        tip = in.readString();
        // These two doubles must be read in this order: swapped reads would give procent the fixed
        // sum and fix the percentage, and no error would be raised.
        fix = in.readDouble();
        procent = in.readDouble();
        timeStamp = in.readLong();
    }

    /**
     * The platform looks this field up by the name CREATOR, so it must stay public, static and
     * keep that name.
     */
    public static final Creator<TodoPartner> CREATOR = new Creator<TodoPartner>() {
        @Override
        public TodoPartner createFromParcel(Parcel in) {
            return new TodoPartner(in);
        }

        @Override
        public TodoPartner[] newArray(int size) {
            return new TodoPartner[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(adres);
        dest.writeString(phone);
        dest.writeString(napravlenie);
        dest.writeString(person);
        dest.writeString(tip);
        dest.writeDouble(fix);
        dest.writeDouble(procent);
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

    public String getNapravlenie() {
        return napravlenie;
    }

    public void setNapravlenie(String napravlenie) {
        this.napravlenie = napravlenie;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public double getFix() {
        return fix;
    }

    public void setFix(double fix) {
        this.fix = fix;
    }

    public double getProcent() {
        return procent;
    }

    public void setProcent(double procent) {
        this.procent = procent;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
