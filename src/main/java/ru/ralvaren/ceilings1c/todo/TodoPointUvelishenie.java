package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Point of the zoomed ("увеличение") view: coordinates and label. Stored inside the ceilings
 * through TodoUvelishenie, so it keeps a no-argument constructor and a getter and setter for each
 * field.
 */
public class TodoPointUvelishenie implements Parcelable {
    private float x;
    private float y;
    private String name;

    public TodoPointUvelishenie() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoPointUvelishenie(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        name = in.readString();
    }

    public static final Creator<TodoPointUvelishenie> CREATOR = new Creator<TodoPointUvelishenie>() {
        @Override
        public TodoPointUvelishenie createFromParcel(Parcel in) {
            return new TodoPointUvelishenie(in);
        }

        @Override
        public TodoPointUvelishenie[] newArray(int size) {
            return new TodoPointUvelishenie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeString(name);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
