package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoRazdel implements Parcelable {
    private String id;
    private String cod_1c;
    private String cod_1croditel;
    private String id_roditel;
    private String name;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TodoSpisokCatalog> getListSpisok() {
        return listSpisok;
    }

    public void setListSpisok(List<TodoSpisokCatalog> listSpisok) {
        this.listSpisok = listSpisok;
    }

    /**
     * Although declared after the accessors, this initializer runs before any constructor body.
     * listSpisok is therefore an empty list, not null, under all three public constructors.
     */
    private List<TodoSpisokCatalog> listSpisok =new ArrayList<>();

    public TodoRazdel() {
    }

    public TodoRazdel(String name) {
        this.name = name;
    }

    /**
     * Leaves cod_1c and cod_1croditel null; only setters fill them.
     */
    public TodoRazdel(String id, String id_roditel, String name) {
        this.id = id;
        this.id_roditel = id_roditel;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCod_1c() {
        return cod_1c;
    }

    public void setCod_1c(String cod_1c) {
        this.cod_1c = cod_1c;
    }

    public String getCod_1croditel() {
        return cod_1croditel;
    }

    public void setCod_1croditel(String cod_1croditel) {
        this.cod_1croditel = cod_1croditel;
    }

    public String getId_roditel() {
        return id_roditel;
    }

    public void setId_roditel(String id_roditel) {
        this.id_roditel = id_roditel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected TodoRazdel(Parcel in) {
        id = in.readString();
        cod_1c = in.readString();
        cod_1croditel = in.readString();
        id_roditel = in.readString();
        name = in.readString();
        listSpisok = in.createTypedArrayList(TodoSpisokCatalog.CREATOR);
    }

    public static final Creator<TodoRazdel> CREATOR = new Creator<TodoRazdel>() {
        @Override
        public TodoRazdel createFromParcel(Parcel in) {
            return new TodoRazdel(in);
        }

        @Override
        public TodoRazdel[] newArray(int size) {
            return new TodoRazdel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(cod_1c);
        parcel.writeString(cod_1croditel);
        parcel.writeString(id_roditel);
        parcel.writeString(name);
        parcel.writeTypedList(listSpisok);
    }
}
