/*
 * Holds one shape record (a type string, area, perimeter, four integer sides, three segment
 * values, three offset values, two radii, an angle, point and diagonal lists, a level object and a
 * second point list) and carries it between Android components through Parcel. CREATOR passes each
 * incoming parcel to the protected constructor, which must read fields in exactly the order
 * writeToParcel writes them. Several accessor names differ from the fields they reach, and
 * toString builds a one-line summary chosen by the type string.
 */
package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TodoVirez implements Parcelable {

    private String tip;
    private double area; // площадь
    private double perimeter; // периметр
    private int sideA; // длина 1-й стороны
    private int sideB; // длина 2-й стороны
    private int sideC;
    private int sideD;
    private double segmentA;
    private double segmentB;
    private double segmentC;
    private double offsetA;
    private double offsetB;
    private double offsetC;
    private int rad; // радиус
    private int rad2;
    private int ugol;
    /**
     * Starts empty so a fresh object's getters return a list rather than null; the Parcel
     * constructor replaces it with whatever list was written.
     */
    private List<TodoPoint> listPointVirez = new ArrayList<>();
    private List<TodoDiagonal> listDiagonalVirez = new ArrayList<>();
    private TodoUroven todoUroven;
    private List<TodoPpach> listPointVirezEasy = new ArrayList<>();

    /**
     * Package-private, so only code in this package can build an empty instance and fill it
     * through setters.
     */
    TodoVirez() {
    }

    /**
     * Reads in the same order writeToParcel writes; if a field is added or moved in only one of
     * the two methods, every later value is read from the wrong bytes.
     */
    protected TodoVirez(Parcel in) {
        tip = in.readString();
        area = in.readDouble();
        perimeter = in.readDouble();
        sideA = in.readInt();
        sideB = in.readInt();
        sideC = in.readInt();
        sideD = in.readInt();
        segmentA = in.readDouble();
        segmentB = in.readDouble();
        segmentC = in.readDouble();
        offsetA = in.readDouble();
        offsetB = in.readDouble();
        offsetC = in.readDouble();
        rad = in.readInt();
        rad2 = in.readInt();
        ugol = in.readInt();
        // A list stored as null through its setter is written as a null marker and comes back as
        // null here, not as an empty list.
        listPointVirez = in.createTypedArrayList(TodoPoint.CREATOR);
        listDiagonalVirez = in.createTypedArrayList(TodoDiagonal.CREATOR);
        todoUroven = in.readParcelable(TodoUroven.class.getClassLoader());
        listPointVirezEasy = in.createTypedArrayList(TodoPpach.CREATOR);
    }

    public static final Creator<TodoVirez> CREATOR = new Creator<TodoVirez>() {
        @Override
        public TodoVirez createFromParcel(Parcel in) {
            return new TodoVirez(in);
        }

        @Override
        public TodoVirez[] newArray(int size) {
            return new TodoVirez[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tip);
        parcel.writeDouble(area);
        parcel.writeDouble(perimeter);
        parcel.writeInt(sideA);
        parcel.writeInt(sideB);
        parcel.writeInt(sideC);
        parcel.writeInt(sideD);
        parcel.writeDouble(segmentA);
        parcel.writeDouble(segmentB);
        parcel.writeDouble(segmentC);
        parcel.writeDouble(offsetA);
        parcel.writeDouble(offsetB);
        parcel.writeDouble(offsetC);
        parcel.writeInt(rad);
        parcel.writeInt(rad2);
        parcel.writeInt(ugol);
        parcel.writeTypedList(listPointVirez);
        parcel.writeTypedList(listDiagonalVirez);
        parcel.writeParcelable(todoUroven, i);
        parcel.writeTypedList(listPointVirezEasy);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * The accessor names with an S2 suffix read and write the offset fields, while those with an S
     * suffix map to the segment fields.
     */
    public double getaS2() {
        return offsetA;
    }

    public void setaS2(double offsetA) {
        this.offsetA = offsetA;
    }

    public double getbS2() {
        return offsetB;
    }

    public void setbS2(double offsetB) {
        this.offsetB = offsetB;
    }

    public double getcS2() {
        return offsetC;
    }

    public void setcS2(double offsetC) {
        this.offsetC = offsetC;
    }

    public double getaS() {
        return segmentA;
    }

    public void setaS(double segmentA) {
        this.segmentA = segmentA;
    }

    public double getbS() {
        return segmentB;
    }

    public void setbS(double segmentB) {
        this.segmentB = segmentB;
    }

    public double getcS() {
        return segmentC;
    }

    public void setcS(double segmentC) {
        this.segmentC = segmentC;
    }

    public TodoUroven getTodoUroven() {
        return todoUroven;
    }

    public void setTodoUroven(TodoUroven todoUroven) {
        this.todoUroven = todoUroven;
    }

    public int getRad2() {
        return rad2;
    }

    public void setRad2(int rad2) {
        this.rad2 = rad2;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * getS/setS and getP/setP reach area and perimeter.
     */
    public double getS() {
        return area;
    }

    public void setS(double area) {
        this.area = area;
    }

    public double getP() {
        return perimeter;
    }

    public void setP(double perimeter) {
        this.perimeter = perimeter;
    }

    public int getA() {
        return sideA;
    }

    public void setA(int sideA) {
        this.sideA = sideA;
    }

    public int getB() {
        return sideB;
    }

    public void setB(int sideB) {
        this.sideB = sideB;
    }

    /**
     * getA1/setA1 and getB1/setB1 reach sideC and sideD, not separate a1 or b1 fields.
     */
    public int getA1() {
        return sideC;
    }

    public void setA1(int sideC) {
        this.sideC = sideC;
    }

    public int getB1() {
        return sideD;
    }

    public void setB1(int sideD) {
        this.sideD = sideD;
    }

    public int getRad() {
        return rad;
    }

    public void setRad(int rad) {
        this.rad = rad;
    }

    public int getUgol() {
        return ugol;
    }

    public void setUgol(int ugol) {
        this.ugol = ugol;
    }

    public List<TodoPoint> getListPointVirez() {
        return listPointVirez;
    }

    public void setListPointVirez(List<TodoPoint> listPointVirez) {
        this.listPointVirez = listPointVirez;
    }

    public List<TodoDiagonal> getListDiagonalVirez() {
        return listDiagonalVirez;
    }

    public void setListDiagonalVirez(List<TodoDiagonal> listDiagonalVirez) {
        this.listDiagonalVirez = listDiagonalVirez;
    }

    @Override
    public String toString() {
        // Objects.equals lets a null tip fall through every branch instead of throwing; the %.2f
        // formats follow the default locale, so an area of 3.14159 prints as 3.14 or 3,14.
        if (Objects.equals(tip, "Овал")) {
            // The value labelled D is rad; sideC, sideD and rad2 are left out of this summary.
            return tip + " S=" + String.format("%.2f", area) + "; P=" + String.format("%.2f", perimeter) + "; a=" + sideA + "; b=" + sideB + "; D=" + rad;
        } else if (Objects.equals(tip, "прямоугольный")) {
            // The value labelled a1 is sideC, matching the getA1 accessor.
            return tip + " S=" + String.format("%.2f", area) + "; P=" + String.format("%.2f", perimeter) + "; a=" + sideA + "; b=" + sideB + "; a1=" + sideC;
        } else if (Objects.equals(tip, "многоугольный")) {
            return tip + " S=" + String.format("%.2f", area) + "; P=" + String.format("%.2f", perimeter) + "; Стороны: " + getListPointVirez().toString() + "; Диагонали: " + getListDiagonalVirez();
        }
        // Any other tip, including null, yields null, so callers that print or concatenate the
        // result get null or the text "null".
        return null;
    }

    public List<TodoPpach> getListPointVirezEasy() {
        return listPointVirezEasy;
    }

    public void setListPointVirezEasy(List<TodoPpach> listPointVirezEasy) {
        this.listPointVirezEasy = listPointVirezEasy;
    }
}
