package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoRassroshka implements Parcelable {
    private String id;
    private String adres;
    private String name;
    private String sotrId;
    private long timeStamp;
    private List<TodoSumma> list=new ArrayList<>();

    public TodoRassroshka(){

    }

    /**
     * Read order must mirror writeToParcel: four strings, the long timeStamp, then the typed list.
     * A null list set through setList(null) comes back as null.
     */
    protected TodoRassroshka(Parcel in) {
        id = in.readString();
        adres = in.readString();
        name = in.readString();
        sotrId = in.readString();
        timeStamp = in.readLong();
        list = in.createTypedArrayList(TodoSumma.CREATOR);
    }

    public static final Creator<TodoRassroshka> CREATOR = new Creator<TodoRassroshka>() {
        @Override
        public TodoRassroshka createFromParcel(Parcel in) {
            return new TodoRassroshka(in);
        }

        @Override
        public TodoRassroshka[] newArray(int size) {
            return new TodoRassroshka[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSotrId() {
        return sotrId;
    }

    public void setSotrId(String sotrId) {
        this.sotrId = sotrId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<TodoSumma> getList() {
        return list;
    }

    public void setList(List<TodoSumma> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(adres);
        parcel.writeString(name);
        parcel.writeString(sotrId);
        parcel.writeLong(timeStamp);
        parcel.writeTypedList(list);
    }
}
