/*
 * Stores one entry made of seven strings, two double amounts (col and sum) and a long data, and
 * makes it Parcelable for passing between Android components. The only public constructor takes no
 * arguments, so every value comes through setters. Strings that are not set stay null, while col,
 * sum and data stay 0. The Parcel constructor, reached through CREATOR, and writeToParcel share
 * one field order.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoSclad implements Parcelable {

    private String id;
    private String name;
    private String ed;
    private String postavshik;
    private String user;
    private String opisanie;
    /**
     * col and sum are independent doubles. Nothing here derives one from the other or checks their
     * range, so negative or fractional values pass through unchanged.
     */
    private double col;
    private double sum;
    private String tip;
    private long data;

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public String getPostavshik() {
        return postavshik;
    }

    public void setPostavshik(String postavshik) {
        this.postavshik = postavshik;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOpisanie() {
        return opisanie;
    }

    public void setOpisanie(String opisanie) {
        this.opisanie = opisanie;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public TodoSclad() {
    }

    /**
     * Reads six strings, then col and sum as doubles, then tip, then data as a long. Because the
     * types are mixed, reordering either side would read bytes of one type as another and corrupt
     * every later field.
     */
    protected TodoSclad(Parcel in) {
        id = in.readString();
        name = in.readString();
        ed = in.readString();
        postavshik = in.readString();
        user = in.readString();
        opisanie = in.readString();
        col = in.readDouble();
        sum = in.readDouble();
        tip = in.readString();
        data = in.readLong();
    }

    public static final Creator<TodoSclad> CREATOR = new Creator<TodoSclad>() {
        @Override
        public TodoSclad createFromParcel(Parcel in) {
            return new TodoSclad(in);
        }

        @Override
        public TodoSclad[] newArray(int size) {
            return new TodoSclad[size];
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

    public double getCol() {
        return col;
    }

    public void setCol(double col) {
        this.col = col;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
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
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(ed);
        parcel.writeString(postavshik);
        parcel.writeString(user);
        parcel.writeString(opisanie);
        parcel.writeDouble(col);
        parcel.writeDouble(sum);
        parcel.writeString(tip);
        parcel.writeLong(data);
    }
}
