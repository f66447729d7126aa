/*
 * Holds float coordinates x and y, a second pair xx and yy, a double razmer, a double ugolP, a
 * name, a coordinate label coordinati and a string s, and can pass between Android components as a
 * Parcelable. The constructors fill different subsets of these, and only the three-argument one
 * builds the label itself. toString joins the name and label.
 */
package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoP implements Parcelable {
    private float x;
    private float y;
    private float xx;
    private float yy;
    private double razmer;
    private String name;
    private String coordinati;
    private double ugolP;
    private String s;

    /**
     * Field order must match writeToParcel exactly: x, y, xx, yy, razmer, name, coordinati, ugolP,
     * s. A mismatch shifts every later field.
     */
    protected TodoP(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        xx = in.readFloat();
        yy = in.readFloat();
        razmer = in.readDouble();
        name = in.readString();
        coordinati = in.readString();
        ugolP = in.readDouble();
        s = in.readString();
    }

    /**
     * Parcelable requires this static field: Android finds it by name to rebuild single instances
     * and arrays.
     */
    public static final Creator<TodoP> CREATOR = new Creator<TodoP>() {
        @Override
        public TodoP createFromParcel(Parcel in) {
            return new TodoP(in);
        }

        @Override
        public TodoP[] newArray(int size) {
            return new TodoP[size];
        }
    };

    public float getXx() {
        return xx;
    }

    public void setXx(float xx) {
        this.xx = xx;
    }

    public float getYy() {
        return yy;
    }

    public void setYy(float yy) {
        this.yy = yy;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public TodoP() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Leaves name and coordinati null, so toString shows null for both.
     */
    public TodoP(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public TodoP(float x, float y, String name) {
        this.x = x;
        this.y = y;
        this.name = name;
        // The casts truncate toward zero, so x 12.7 and y -3.9 give (12;-3).
        coordinati = "(" + String.valueOf((int) x) + ";" + String.valueOf((int) y) + ")";
    }

    public TodoP(float x, float y, double razmer, String name) {
        this.x = x;
        this.y = y;
        this.razmer = razmer;
        this.name = name;
    }

    public TodoP(float x, float y, double razmer, String name, String coordinati) {
        this.x = x;
        this.y = y;
        this.razmer = razmer;
        this.name = name;
        this.coordinati = coordinati;
    }

    /**
     * Same as the five-argument constructor, but also sets s.
     */
    public TodoP(float x, float y, double razmer, String name, String coordinati, String s) {
        this.x = x;
        this.y = y;
        this.s=s;
        this.razmer = razmer;
        this.name = name;
        this.coordinati = coordinati;
    }

    /**
     * Sets the same fields as the five-argument constructor with coordinati and razmer swapped.
     * Their types differ, so Java picks the overload by argument order.
     */
    public TodoP(float x, float y, String coordinati, double razmer, String name) {
        this.x = x;
        this.y = y;
        this.razmer = razmer;
        this.name = name;
        this.coordinati = coordinati;
    }

    public double getRazmer() {
        return razmer;
    }

    public void setRazmer(double razmer) {
        this.razmer = razmer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoordinati() {
        return coordinati;
    }

    public void setCoordinati(String coordinati) {
        this.coordinati = coordinati;
    }

    public double getUgolP() {
        return ugolP;
    }

    public void setUgolP(double ugolP) {
        this.ugolP = ugolP;
    }

    @Override
    public String toString() {
        // Joins name and label with no separator, for example A(12;-3); a null part prints as
        // null.
        return name +
                coordinati;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(xx);
        dest.writeFloat(yy);
        dest.writeDouble(razmer);
        dest.writeString(name);
        dest.writeString(coordinati);
        dest.writeDouble(ugolP);
        dest.writeString(s);
    }
}
