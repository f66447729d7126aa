package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Comment on a proposal, an object or a ceiling. name is the text, idComent, nameComent and
 * cityComent describe the author, and date is the time in milliseconds. It is stored inside the
 * proposal, object and ceiling records, so every field has a getter and a setter.
 */
public class TodoComent implements Parcelable {
    private String id;
    private String idComent; // uid автора
    private String nameComent; // имя автора
    private String cityComent; // город автора
    private String name; // текст комментария
    private long date;

    public TodoComent() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoComent(Parcel in) {
        id = in.readString();
        idComent = in.readString();
        nameComent = in.readString();
        cityComent = in.readString();
        name = in.readString();
        date = in.readLong();
    }

    public static final Creator<TodoComent> CREATOR = new Creator<TodoComent>() {
        @Override
        public TodoComent createFromParcel(Parcel in) {
            return new TodoComent(in);
        }

        @Override
        public TodoComent[] newArray(int size) {
            return new TodoComent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(idComent);
        dest.writeString(nameComent);
        dest.writeString(cityComent);
        dest.writeString(name);
        dest.writeLong(date);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdComent() {
        return idComent;
    }

    public void setIdComent(String idComent) {
        this.idComent = idComent;
    }

    public String getNameComent() {
        return nameComent;
    }

    public void setNameComent(String nameComent) {
        this.nameComent = nameComent;
    }

    public String getCityComent() {
        return cityComent;
    }

    public void setCityComent(String cityComent) {
        this.cityComent = cityComent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
