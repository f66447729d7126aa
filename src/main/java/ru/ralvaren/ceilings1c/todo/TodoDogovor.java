package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoDogovor implements Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes, and a null string written there comes back
     * as null here.
     */
    protected TodoDogovor(Parcel in) {
        id = in.readString();
        // If a null list was written, createTypedArrayList returns null, so on this path the
        // default empty list from the field initialiser is not kept.
        list = in.createTypedArrayList(TodoStr.CREATOR);
        rekvizit = in.readString();
        klient = in.readString();
        gorod = in.readString();
        dogovor = in.readString();
        logo = in.readString();
    }

    public static final Creator<TodoDogovor> CREATOR = new Creator<TodoDogovor>() {
        @Override
        public TodoDogovor createFromParcel(Parcel in) {
            return new TodoDogovor(in);
        }

        @Override
        public TodoDogovor[] newArray(int size) {
            return new TodoDogovor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedList(list);
        dest.writeString(rekvizit);
        dest.writeString(klient);
        dest.writeString(gorod);
        dest.writeString(dogovor);
        dest.writeString(logo);
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show through
     * getList; the five other strings stay null.
     */
    public TodoDogovor(String id, List<TodoStr> list) {
        this.id = id;
        this.list = list;
    }

    private String id;
    /**
     * Starts empty, so an object made by the no-argument constructor returns a non-null list until
     * setList replaces it.
     */
    private List<TodoStr> list = new ArrayList<>();
    private String rekvizit;
    private String klient;
    private String gorod;
    private String dogovor;

    public String getRekvizit() {
        return rekvizit;
    }

    public void setRekvizit(String rekvizit) {
        this.rekvizit = rekvizit;
    }

    public String getKlient() {
        return klient;
    }

    public void setKlient(String klient) {
        this.klient = klient;
    }

    public String getGorod() {
        return gorod;
    }

    public void setGorod(String gorod) {
        this.gorod = gorod;
    }

    public String getDogovor() {
        return dogovor;
    }

    public void setDogovor(String dogovor) {
        this.dogovor = dogovor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public TodoDogovor() {
    }

    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<TodoStr> getList() {
        return list;
    }

    public void setList(List<TodoStr> list) {
        this.list = list;
    }

}
