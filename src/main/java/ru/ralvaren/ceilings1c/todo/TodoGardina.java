package ru.ralvaren.ceilings1c.todo;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.draw.TodoPoint;

public class TodoGardina implements Parcelable {
    private String id;
    private String name;
    private double shirina;
    private String tip;
    private int st;
    private int fi;
    /**
     * Starts as an empty list, but reading from a parcel replaces it with whatever
     * createTypedArrayList returns, which is null if a null list was written.
     */
    private List<TodoPoint> listPoint = new ArrayList<>();
    private int uglov;
    private double a;
    private double b;
    private double c;
    private boolean ok;
    private double razmer;
    private Point stP;
    private Point fiP;

    public TodoGardina() {
    }

    protected TodoGardina(Parcel in) {
        id = in.readString();
        name = in.readString();
        shirina = in.readDouble();
        tip = in.readString();
        st = in.readInt();
        fi = in.readInt();
        listPoint = in.createTypedArrayList(TodoPoint.CREATOR);
        uglov = in.readInt();
        a = in.readDouble();
        b = in.readDouble();
        c = in.readDouble();
        // The boolean travels as one byte: true is written as 1, and any non-zero byte reads back
        // as true.
        ok = in.readByte() != 0;
        razmer = in.readDouble();
        // Point is itself Parcelable and is nested along with its class name, so the Point class
        // loader lets readParcelable resolve that class.
        stP = in.readParcelable(Point.class.getClassLoader());
        fiP = in.readParcelable(Point.class.getClassLoader());
    }

    public static final Creator<TodoGardina> CREATOR = new Creator<TodoGardina>() {
        @Override
        public TodoGardina createFromParcel(Parcel in) {
            return new TodoGardina(in);
        }

        @Override
        public TodoGardina[] newArray(int size) {
            return new TodoGardina[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags only matter for the two nested Point writes; the other writes ignore them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(shirina);
        dest.writeString(tip);
        dest.writeInt(st);
        dest.writeInt(fi);
        dest.writeTypedList(listPoint);
        dest.writeInt(uglov);
        dest.writeDouble(a);
        dest.writeDouble(b);
        dest.writeDouble(c);
        dest.writeByte((byte) (ok ? 1 : 0));
        dest.writeDouble(razmer);
        dest.writeParcelable(stP, flags);
        dest.writeParcelable(fiP, flags);
    }

    public double getRazmer() {
        return razmer;
    }

    public void setRazmer(double razmer) {
        this.razmer = razmer;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public Point getStP() {
        return stP;
    }

    /**
     * Stores the given Point object itself, and Point has public mutable x and y, so later changes
     * to that object also change this field.
     */
    public void setStP(Point stP) {
        this.stP = stP;
    }

    public Point getFiP() {
        return fiP;
    }

    public void setFiP(Point fiP) {
        this.fiP = fiP;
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

    public double getShirina() {
        return shirina;
    }

    public void setShirina(double shirina) {
        this.shirina = shirina;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getFi() {
        return fi;
    }

    public void setFi(int fi) {
        this.fi = fi;
    }

    public List<TodoPoint> getListPoint() {
        return listPoint;
    }

    /**
     * Stores the given list reference, so the caller and this object share one list.
     */
    public void setListPoint(List<TodoPoint> listPoint) {
        this.listPoint = listPoint;
    }

    public int getUglov() {
        return uglov;
    }

    public void setUglov(int uglov) {
        this.uglov = uglov;
    }

    public double getA() {
        return a;
    }

    public void setA(double a) {
        this.a = a;
    }

    public double getB() {
        return b;
    }

    public void setB(double b) {
        this.b = b;
    }

    public double getC() {
        return c;
    }

    public void setC(double c) {
        this.c = c;
    }
}
