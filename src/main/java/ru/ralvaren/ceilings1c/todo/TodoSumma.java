/*
 * Holds an id, a double amount, two long values and a name string, and implements Parcelable so it
 * can be passed between components. Only the no-argument constructor is public, so every field
 * starts null or zero and is filled through setters.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoSumma implements Parcelable {
    private String id;
    private long data;
    private double summa;
    private long datavnos;
    private String nameSotr;

    public TodoSumma() {
    }

    /**
     * The read order (String, long, double, long, String) must match writeToParcel. Reading data
     * and datavnos in swapped order would raise no error, since both are longs, but would exchange
     * their values.
     */
    protected TodoSumma(Parcel in) {
        id = in.readString();
        data = in.readLong();
        summa = in.readDouble();
        datavnos = in.readLong();
        nameSotr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(data);
        dest.writeDouble(summa);
        dest.writeLong(datavnos);
        dest.writeString(nameSotr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public double getSumma() {
        return summa;
    }

    public void setSumma(double summa) {
        this.summa = summa;
    }

    public long getDatavnos() {
        return datavnos;
    }

    public void setDatavnos(long datavnos) {
        this.datavnos = datavnos;
    }

    public String getNameSotr() {
        return nameSotr;
    }

    public void setNameSotr(String nameSotr) {
        this.nameSotr = nameSotr;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, and arrays through newArray.
     */
    public static final Creator<TodoSumma> CREATOR = new Creator<TodoSumma>() {
        @Override
        public TodoSumma createFromParcel(Parcel in) {
            return new TodoSumma(in);
        }

        @Override
        public TodoSumma[] newArray(int size) {
            return new TodoSumma[size];
        }
    };
}
