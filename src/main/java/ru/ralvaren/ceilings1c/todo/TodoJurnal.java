/*
 * Holds the strings user and idUser, a long timeStamp and the string sobitie, and carries them
 * through an Android Parcel in that order. An object is built either all at once by the
 * four-argument constructor or empty and then filled through setters.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoJurnal implements Parcelable {
    private String user;
    private String idUser;
    /**
     * Parcelled with writeLong and readLong; the class sets no unit or range for it, and an unset
     * value stays 0.
     */
    private long timeStamp;
    private String sobitie;

    public TodoJurnal() {
    }

    public TodoJurnal(String user, String idUser, long timeStamp, String sobitie) {
        this.user = user;
        this.idUser = idUser;
        this.timeStamp = timeStamp;
        this.sobitie = sobitie;
    }

    /**
     * The long comes third, between idUser and sobitie. Moving the string reads around it would
     * misread the time stamp and everything after it.
     */
    protected TodoJurnal(Parcel in) {
        user = in.readString();
        idUser = in.readString();
        timeStamp = in.readLong();
        sobitie = in.readString();
    }

    public static final Creator<TodoJurnal> CREATOR = new Creator<TodoJurnal>() {
        @Override
        public TodoJurnal createFromParcel(Parcel in) {
            return new TodoJurnal(in);
        }

        @Override
        public TodoJurnal[] newArray(int size) {
            return new TodoJurnal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user);
        dest.writeString(idUser);
        dest.writeLong(timeStamp);
        dest.writeString(sobitie);
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSobitie() {
        return sobitie;
    }

    public void setSobitie(String sobitie) {
        this.sobitie = sobitie;
    }
}
