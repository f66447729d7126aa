/*
 * Holds five strings and implements Parcelable so that a group of them can be passed between
 * Android components. The two constructors that take arguments differ only in text: the
 * four-argument one leaves text null. The no-argument one leaves every field null until the
 * setters run. The field order in writeToParcel and in the Parcel constructor must stay identical.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoStr implements Parcelable {
    private String shapka;
    private String name;
    private String podpis;
    private String rekvizit;
    private String text;

    public TodoStr(String shapka, String name, String podpis, String rekvizit, String text) {
        this.shapka = shapka;
        this.name = name;
        this.podpis = podpis;
        this.rekvizit = rekvizit;
        this.text = text;
    }

    /**
     * Reads the five strings back in the order writeToParcel writes them. Because all five are
     * Strings, swapping two lines raises no error but silently exchanges their values.
     */
    protected TodoStr(Parcel in) {
        shapka = in.readString();
        name = in.readString();
        podpis = in.readString();
        rekvizit = in.readString();
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shapka);
        dest.writeString(name);
        dest.writeString(podpis);
        dest.writeString(rekvizit);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform rebuilds instances through this field, which in turn calls the protected Parcel
     * constructor.
     */
    public static final Creator<TodoStr> CREATOR = new Creator<TodoStr>() {
        @Override
        public TodoStr createFromParcel(Parcel in) {
            return new TodoStr(in);
        }

        @Override
        public TodoStr[] newArray(int size) {
            return new TodoStr[size];
        }
    };

    public TodoStr() {

    }

    /**
     * Leaves text null, so getText returns null until setText is called.
     */
    public TodoStr(String shapka, String name, String podpis, String rekvizit) {
        this.shapka = shapka;
        this.name = name;
        this.podpis = podpis;
        this.rekvizit = rekvizit;
    }

    public String getShapka() {
        return shapka;
    }

    public void setShapka(String shapka) {
        this.shapka = shapka;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPodpis() {
        return podpis;
    }

    public void setPodpis(String podpis) {
        this.podpis = podpis;
    }

    public String getRekvizit() {
        return rekvizit;
    }

    public void setRekvizit(String rekvizit) {
        this.rekvizit = rekvizit;
    }
}
