package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry of the folder and item picker lists. tip is "raz" or "razC" for a folder, "nam" for an
 * item and "" for a breadcrumb. A color of 0 means the picture is loaded by id; any other value
 * is used as a tint. Fields not given to a constructor stay null, 0 or false.
 */
public class TodoSpisok implements Parcelable {
    private String id;
    private String name;
    private String tip;
    private int image;
    private int shirina;
    private int color;
    private double cena;
    private String ed;
    private boolean vibor;

    public TodoSpisok(String id, String name, String tip) {
        this.id = id;
        this.name = name;
        this.tip = tip;
    }

    public TodoSpisok(String id, String name, String tip, int image) {
        this.id = id;
        this.name = name;
        this.tip = tip;
        this.image = image;
    }

    /**
     * shirina is an int, so a call with two ints picks this constructor and not the one with the
     * price below.
     */
    public TodoSpisok(String id, String name, String tip, int shirina, int color) {
        this.id = id;
        this.name = name;
        this.tip = tip;
        this.shirina = shirina;
        this.color = color;
    }

    public TodoSpisok(String id, String name, String tip, int image, double cena) {
        this.id = id;
        this.name = name;
        this.tip = tip;
        this.image = image;
        this.cena = cena;
    }

    public TodoSpisok(String id, String name, String tip, int image, double cena, String ed) {
        this.id = id;
        this.name = name;
        this.tip = tip;
        this.image = image;
        this.cena = cena;
        this.ed = ed;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoSpisok(Parcel in) {
        id = in.readString();
        name = in.readString();
        tip = in.readString();
        image = in.readInt();
        shirina = in.readInt();
        color = in.readInt();
        cena = in.readDouble();
        ed = in.readString();
        vibor = in.readByte() != 0;
    }

    public static final Creator<TodoSpisok> CREATOR = new Creator<TodoSpisok>() {
        @Override
        public TodoSpisok createFromParcel(Parcel in) {
            return new TodoSpisok(in);
        }

        @Override
        public TodoSpisok[] newArray(int size) {
            return new TodoSpisok[size];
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
        dest.writeString(tip);
        dest.writeInt(image);
        dest.writeInt(shirina);
        dest.writeInt(color);
        dest.writeDouble(cena);
        dest.writeString(ed);
        dest.writeByte((byte) (vibor ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public int getShirina() {
        return shirina;
    }

    public int getColor() {
        return color;
    }

    public double getCena() {
        return cena;
    }

    public String getEd() {
        return ed;
    }

    public boolean isVibor() {
        return vibor;
    }

    public void setVibor(boolean vibor) {
        this.vibor = vibor;
    }
}
