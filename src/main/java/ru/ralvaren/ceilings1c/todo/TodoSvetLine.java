/*
 * Holds two strings, a list of PointF points, two doubles and another string, and implements
 * Parcelable so the whole set, points included, can be passed between components. The points
 * travel as a typed list through PointF's own CREATOR, so each point is written and rebuilt with
 * its x and y values. The write and read orders must stay matched.
 */
package ru.ralvaren.ceilings1c.todo;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoSvetLine implements Parcelable {
    private String tip;
    private String name;
    /**
     * Starts as an empty list for objects made with the no-argument constructor, so points can be
     * added without a null check. setPointFList or a rebuild from a Parcel can still leave it
     * null.
     */
    private List<PointF> pointFList = new ArrayList<>();
    private double dlina;
    private double shirina;
    private String lenta;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this object.
     */
    public List<PointF> getPointFList() {
        return pointFList;
    }

    /**
     * Keeps the passed list as it is, without copying, so the caller and this object share it.
     */
    public void setPointFList(List<PointF> pointFList) {
        this.pointFList = pointFList;
    }

    public double getDlina() {
        return dlina;
    }

    public void setDlina(double dlina) {
        this.dlina = dlina;
    }

    public double getShirina() {
        return shirina;
    }

    public void setShirina(double shirina) {
        this.shirina = shirina;
    }

    public String getLenta() {
        return lenta;
    }

    public void setLenta(String lenta) {
        this.lenta = lenta;
    }

    public TodoSvetLine() {
    }

    protected TodoSvetLine(Parcel in) {
        tip = in.readString();
        name = in.readString();
        // createTypedArrayList returns null when a null list was written, so a rebuilt object can
        // hold null here where a newly built one holds an empty list.
        pointFList = in.createTypedArrayList(PointF.CREATOR);
        dlina = in.readDouble();
        shirina = in.readDouble();
        lenta = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tip);
        dest.writeString(name);
        dest.writeTypedList(pointFList);
        dest.writeDouble(dlina);
        dest.writeDouble(shirina);
        dest.writeString(lenta);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TodoSvetLine> CREATOR = new Creator<TodoSvetLine>() {
        @Override
        public TodoSvetLine createFromParcel(Parcel in) {
            return new TodoSvetLine(in);
        }

        @Override
        public TodoSvetLine[] newArray(int size) {
            return new TodoSvetLine[size];
        }
    };
}
