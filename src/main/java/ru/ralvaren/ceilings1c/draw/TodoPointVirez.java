package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
class TodoPointVirez implements Parcelable {

    private String name;
    private int nomer;
    private float x ;
    private float y ;

    private String nameLines;
    private int razmer;
    private double razmerDuga;
    private double ugol;
    private double ploshad;
    private double plusPerimetr;
    private boolean vnutr;
    private int color;
    private String primeshanie;
    private double radius;
    private int height;

    public TodoPointVirez() {

    }

    /**
     * Reads back in the same sequence writeToParcel uses; a byte other than 0 becomes vnutr true.
     */
    protected TodoPointVirez(Parcel in) {
        name = in.readString();
        nameLines = in.readString();
        nomer = in.readInt();
        x = in.readFloat();
        y = in.readFloat();
        razmer = in.readInt();
        razmerDuga = in.readDouble();
        ugol = in.readDouble();
        ploshad = in.readDouble();
        plusPerimetr = in.readDouble();
        vnutr = in.readByte() != 0;
        color = in.readInt();
        primeshanie = in.readString();
        radius = in.readDouble();
        height = in.readInt();
    }

    public static final Creator<TodoPointVirez> CREATOR = new Creator<TodoPointVirez>() {
        @Override
        public TodoPointVirez createFromParcel(Parcel in) {
            return new TodoPointVirez(in);
        }

        @Override
        public TodoPointVirez[] newArray(int size) {
            return new TodoPointVirez[size];
        }
    };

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

    public int getRazmer() {
        return razmer;
    }

    public void setRazmer(int razmer) {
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
     * getH and setH map to the height field.
     */
    public int getH() {
        return height;
    }

    public void setH(int h) {
        this.height = h;
    }

    @Override
    public String toString() {
        // Always prints nameLines, a dash and the integer razmer, with no special case for zero:
        // nameLines "A" with razmer 0 gives "A-0".
        return  nameLines + "-" + razmer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: the two strings, nomer, the coordinates, razmer as
        // an int, the four doubles, vnutr as one byte, then color, primeshanie, radius and height.
        dest.writeString(name);
        dest.writeString(nameLines);

        dest.writeInt(nomer);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeInt(razmer);
        dest.writeDouble(razmerDuga);
        dest.writeDouble(ugol);
        dest.writeDouble(ploshad);
        dest.writeDouble(plusPerimetr);
        dest.writeByte((byte) (vnutr ? 1 : 0));
        dest.writeInt(color);
        dest.writeString(primeshanie);
        dest.writeDouble(radius);
        dest.writeInt(height);
    }
}
