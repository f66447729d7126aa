/*
 * Parcelable pair of two strings, idUSer and idAndroid, so it can be passed in an Intent or
 * Bundle.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoAndroid implements Parcelable {

    private String idUSer, idAndroid;

    /**
     * Reads the strings in the order writeToParcel writes them; changing one order without the
     * other swaps the fields.
     */
    protected TodoAndroid(Parcel in) {
        idUSer = in.readString();
        idAndroid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idUSer);
        dest.writeString(idAndroid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild instances from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<TodoAndroid> CREATOR = new Creator<TodoAndroid>() {
        @Override
        public TodoAndroid createFromParcel(Parcel in) {
            return new TodoAndroid(in);
        }

        @Override
        public TodoAndroid[] newArray(int size) {
            return new TodoAndroid[size];
        }
    };

    public String getIdUSer() {
        return idUSer;
    }
    public void setIdUSer(String idUSer) {
        this.idUSer = idUSer;
    }
    public String getIdAndroid() {
        return idAndroid;
    }
    public void setIdAndroid(String idAndroid) {
        this.idAndroid = idAndroid;
    }

    public TodoAndroid() {
    }

    public TodoAndroid(String idUSer, String idAndroid) {
        this.idUSer = idUSer;
        this.idAndroid = idAndroid;
    }
}
