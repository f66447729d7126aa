package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Location (city or branch) of a company; it has only a name. Stored inside TodoCompany, so it
 * keeps a no-argument constructor and a getter and setter.
 */
public class TodoLocation implements Parcelable {
    private String name;

    public TodoLocation() {
    }

    protected TodoLocation(Parcel in) {
        name = in.readString();
    }

    public static final Creator<TodoLocation> CREATOR = new Creator<TodoLocation>() {
        @Override
        public TodoLocation createFromParcel(Parcel in) {
            return new TodoLocation(in);
        }

        @Override
        public TodoLocation[] newArray(int size) {
            return new TodoLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
