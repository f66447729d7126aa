/*
 * Holds one record of ids, text fields, two ints, a double and a unit string, and implements
 * Parcelable so it can be passed between Android components. Its three constructors fill different
 * subsets of fields and leave the rest null or zero. writeToParcel and the Parcel constructor must
 * list the fields in the same order with the same types, because a Parcel is read back by
 * position. CREATOR is how the platform reaches that constructor.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoSpisokCatalog implements Parcelable {
    private String id;
    private String name;
    private String tip;
    private String idRazdel;
    private int shirina;
    private String opisanie;
    private int color;
    private String image;
    private double stoimost;
    private String ed;

    public double getStoimost() {
        return stoimost;
    }

    public void setStoimost(double stoimost) {
        this.stoimost = stoimost;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public TodoSpisokCatalog() {
    }

    /**
     * Sets only name and color; id, tip and the other strings stay null, and shirina and stoimost
     * stay zero.
     */
    public TodoSpisokCatalog(String name, int color) {
        this.name = name;
        this.color = color;
    }

    /**
     * Fills five fields; idRazdel, opisanie, image, stoimost and ed are left null or zero for the
     * setters.
     */
    public TodoSpisokCatalog(String name, int color, int shirina, String id, String tip) {
        this.name = name;
        this.color = color;
        this.shirina = shirina;
        this.id = id;
        this.tip = tip;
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

    public String getOpisanie() {
        return opisanie;
    }

    public void setOpisanie(String opisanie) {
        this.opisanie = opisanie;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIdRazdel() {
        return idRazdel;
    }

    public void setIdRazdel(String idRazdel) {
        this.idRazdel = idRazdel;
    }

    public int getShirina() {
        return shirina;
    }

    public void setShirina(int shirina) {
        this.shirina = shirina;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field here without the same change there shifts every later read, for example an int read
     * where a String was written.
     */
    protected TodoSpisokCatalog(Parcel in) {
        id = in.readString();
        name = in.readString();
        tip = in.readString();
        idRazdel = in.readString();
        shirina = in.readInt();
        opisanie = in.readString();
        color = in.readInt();
        image = in.readString();
        stoimost = in.readDouble();
        ed = in.readString();
    }

    /**
     * writeString accepts null, and readString hands it back as null, so unset string fields stay
     * null after transfer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tip);
        dest.writeString(idRazdel);
        dest.writeInt(shirina);
        dest.writeString(opisanie);
        dest.writeInt(color);
        dest.writeString(image);
        dest.writeDouble(stoimost);
        dest.writeString(ed);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a static field with exactly this name, because the platform finds it by
     * name when it rebuilds objects and arrays.
     */
    public static final Creator<TodoSpisokCatalog> CREATOR = new Creator<TodoSpisokCatalog>() {
        @Override
        public TodoSpisokCatalog createFromParcel(Parcel in) {
            return new TodoSpisokCatalog(in);

        }

        @Override
        public TodoSpisokCatalog[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new TodoSpisokCatalog[size];
        }
    };
}
