/*
 * Holds three long values, data, timeStart and timeFinish, and carries them through an Android
 * Parcel as three consecutive longs in that order. The Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoData implements Parcelable {
    private long data;
    private long timeStart;
    private long timeFinish;

    public TodoData() {
    }

    /**
     * Stores all three values as given, without comparing timeStart with timeFinish.
     */
    public TodoData(long data, long timeStart, long timeFinish) {
        this.data = data;
        this.timeStart = timeStart;
        this.timeFinish = timeFinish;
    }

    protected TodoData(Parcel in) {
        data = in.readLong();
        timeStart = in.readLong();
        timeFinish = in.readLong();
    }

    public static final Creator<TodoData> CREATOR = new Creator<TodoData>() {
        @Override
        public TodoData createFromParcel(Parcel in) {
            return new TodoData(in);
        }

        @Override
        public TodoData[] newArray(int size) {
            return new TodoData[size];
        }
    };

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeFinish() {
        return timeFinish;
    }

    public void setTimeFinish(long timeFinish) {
        this.timeFinish = timeFinish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order data, timeStart, timeFinish must match the reads in the Parcel constructor, or the
     * values come back exchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(data);
        dest.writeLong(timeStart);
        dest.writeLong(timeFinish);
    }
}
