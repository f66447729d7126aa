/*
 * Holds one point with float x and y coordinates, a name and number, a line label nameLines, and a
 * set of numeric and text attributes, and moves all of them through an Android Parcel. The
 * overloaded constructors each fill a different subset of fields. Any field a constructor skips
 * stays at the Java default (0, 0.0, false or null) until a setter or the Parcel constructor sets
 * it. writeToParcel and the Parcel constructor must keep the same field order. toString builds
 * label text from nameLines and razmer, while toString2 shows name and coordinates.
 */
package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
public class TodoPoint implements Parcelable {


    private String name;
    private int nomer;
    private float x ;
    private float y ;

    private String nameLines;
    private double razmer;
    private double razmerDuga;
    private double ugol;
    private double ploshad;
    private double plusPerimetr;
    private boolean vnutr;
    private int color;
    private String primeshanie;
    private double radius;
    private int height;

    private String virez;


    public TodoPoint() {
    }

    /**
     * The only constructor that sets virez; every other constructor leaves it null until setVirez
     * or the Parcel constructor fills it.
     */
    public TodoPoint(float x, float y, String name, String nameLines, int nomer, double razmer, double ugol, String virez) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.ugol = ugol;
        this.nameLines = nameLines;
        this.razmer = razmer;
        this.nomer = nomer;
        this.virez = virez;
    }

    public TodoPoint(float x, float y, String name, int nomer) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.nomer = nomer;
    }

    public TodoPoint(float x, float y,String name, String nameLines, int nomer) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.nameLines = nameLines;
        this.nomer = nomer;
    }

    public TodoPoint(String name) {
        this.name = name;
    }

    public TodoPoint(float x, float y, String name,int nomer, String nameLines,double razmer) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.nameLines = nameLines;
        this.razmer = razmer;
        this.nomer = nomer;
    }

    /**
     * Takes nomer before nameLines, while the overload below takes nameLines before nomer; the
     * compiler picks between them by argument types, so swapping those two arguments silently
     * selects the other overload.
     */
    public TodoPoint(float x, float y, String name,int nomer, String nameLines,double razmer, double ugol) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.nameLines = nameLines;
        this.nomer = nomer;
        this.razmer = razmer;
        this.ugol = ugol;
    }

    public TodoPoint(float x, float y, String name, String nameLines, int nomer, double razmer, double ugol) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.nameLines = nameLines;
        this.nomer = nomer;
        this.razmer = razmer;
        this.ugol = ugol;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or swapping a read here without the matching write shifts every later
     * field. vnutr arrives as a byte, and any nonzero value becomes true.
     */
    protected TodoPoint(Parcel in) {
        name = in.readString();
        nameLines = in.readString();
        nomer = in.readInt();
        x = in.readFloat();
        y = in.readFloat();
        razmer = in.readDouble();
        razmerDuga = in.readDouble();
        ugol = in.readDouble();
        ploshad = in.readDouble();
        plusPerimetr = in.readDouble();
        vnutr = in.readByte() != 0;
        color = in.readInt();
        primeshanie = in.readString();
        radius = in.readDouble();
        height = in.readInt();
        virez = in.readString();
    }

    public static final Creator<TodoPoint> CREATOR = new Creator<TodoPoint>() {
        @Override
        public TodoPoint createFromParcel(Parcel in) {
            return new TodoPoint(in);
        }

        @Override
        public TodoPoint[] newArray(int size) {
            return new TodoPoint[size];
        }
    };

    public String getVirez() {
        return virez;
    }

    public void setVirez(String virez) {
        this.virez = virez;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameLines() {
        return nameLines;
    }

    public void setNameLines(String nameLines) {
        this.nameLines = nameLines;
    }

    public int getNomer() {
        return nomer;
    }

    public void setNomer(int nomer) {
        this.nomer = nomer;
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

    public double getRazmer() {
        return razmer;
    }

    public void setRazmer(double razmer) {
        this.razmer = razmer;
    }

    public double getRazmerDuga() {
        return razmerDuga;
    }

    public void setRazmerDuga(double razmerDuga) {
        this.razmerDuga = razmerDuga;
    }

    public double getUgol() {
        return ugol;
    }

    public void setUgol(double ugol) {
        this.ugol = ugol;
    }

    public double getPloshad() {
        return ploshad;
    }

    public void setPloshad(double ploshad) {
        this.ploshad = ploshad;
    }

    public double getPlusPerimetr() {
        return plusPerimetr;
    }

    public void setPlusPerimetr(double plusPerimetr) {
        this.plusPerimetr = plusPerimetr;
    }

    public boolean isVnutr() {
        return vnutr;
    }

    public void setVnutr(boolean vnutr) {
        this.vnutr = vnutr;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getPrimeshanie() {
        return primeshanie;
    }

    public void setPrimeshanie(String primeshanie) {
        this.primeshanie = primeshanie;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * getH and setH read and write the height field.
     */
    public int getH() {
        return height;
    }

    public void setH(int h) {
        this.height = h;
    }

    @Override
    public String toString() {
        // A razmer of exactly 0.0 gives just nameLines, or an empty string when nameLines is null.
        if (razmer != 0.0 ){
            // Whole values drop the fraction: nameLines "A" with razmer 5.0 gives "A-5".
            if (razmer % 1.0 == 0.0){
                return nameLines + "-" +((int)razmer);
            }else {
                // Other values keep one decimal. String.format uses the default locale, so a comma
                // separator is swapped for a dot: razmer 12.5 gives "A-12.5" even where the locale
                // would print "12,5".
                return nameLines + "-" +(String.format("%.1f", razmer).replace(",","."));
            }

        }else {
            return nameLines != null ? nameLines : "";
        }
    }

    /**
     * Joins name and the raw float coordinates: name "P" with x 10 and y 20 gives "P-10.0,20.0".
     */
    public String toString2() {
        return  name + "-" + x + "," + y ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field, with virez last; this sequence is the layout the Parcel constructor
        // reads back, so a new field must go in at the same position in both places.
        dest.writeString(name);
        dest.writeString(nameLines);

        dest.writeInt(nomer);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeDouble(razmer);
        dest.writeDouble(razmerDuga);
        dest.writeDouble(ugol);
        dest.writeDouble(ploshad);
        dest.writeDouble(plusPerimetr);
        dest.writeByte((byte) (vnutr ? 1 : 0));
        dest.writeInt(color);
        dest.writeString(primeshanie);
        dest.writeDouble(radius);
        dest.writeInt(height);
        dest.writeString(virez);
    }

}
