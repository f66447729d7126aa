/*
 * Holds a point with float x and y, a double razmer, a name, a coordinati string, an ugolP string
 * and a color, and passes them through an Android Parcel. The constructors set growing prefixes of
 * x, y, razmer, name and coordinati. ugolP and color stay null and 0 until their setters or the
 * Parcel constructor fill them. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
public class TodoPpach implements Parcelable {

    private float x;
    private float y;
    private double razmer;
    private String name;
    private String coordinati;
    private String ugolP;

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public TodoPpach() {
    }

    public TodoPpach(float x, float y) {
        this.x = x;
        this.y = y;
    }
    public TodoPpach(float x, float y, double razmer) {
        this.x = x;
        this.y = y;
        this.razmer = razmer;
    }

    public TodoPpach(float x, float y, double razmer,String name) {
        this.x = x;
        this.y = y;
        this.razmer = razmer;
        this.name = name;
    }

    /**
     * The parameter r is stored in razmer, as in setRazmer(double r).
     */
    public TodoPpach(float x, float y, double r,String name, String coordinati) {
        this.x = x;
        this.y = y;
        this.razmer = r;
        this.name = name;
        this.coordinati = coordinati;
    }

    /**
     * Reads in the order writeToParcel writes: x, y, razmer, name, coordinati, ugolP, then color.
     */
    protected TodoPpach(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        razmer = in.readDouble();
        name = in.readString();
        coordinati = in.readString();
        ugolP = in.readString();
        color = in.readInt();
    }

    public static final Creator<TodoPpach> CREATOR = new Creator<TodoPpach>() {
        @Override
        public TodoPpach createFromParcel(Parcel in) {
            return new TodoPpach(in);
        }

        @Override
        public TodoPpach[] newArray(int size) {
            return new TodoPpach[size];
        }
    };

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

    public double getRazmer() {
        return razmer;
    }

    public void setRazmer(double r) {
        this.razmer = r;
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

    public String getUgolP() {
        return ugolP;
    }

    public void setUgolP(String ugolP) {
        this.ugolP = ugolP;
    }

    @Override
    public String toString() {
        // Concatenates name and coordinati with no separator: name "A" with coordinati "(1;2)"
        // gives "A(1;2)".
        return  name + coordinati;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field has to be written here and read in the Parcel constructor at the same
        // position, or later fields are read from the wrong bytes.
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeDouble(razmer);
        dest.writeString(name);
        dest.writeString(coordinati);
        dest.writeString(ugolP);
        dest.writeInt(color);
    }
}
