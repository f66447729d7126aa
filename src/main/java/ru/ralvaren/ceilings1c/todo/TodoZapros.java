package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoZapros implements Parcelable {
    private long timeStamp;
    private TodoUser todoUser;

    public TodoZapros() {
    }



    protected TodoZapros(Parcel in) {
        timeStamp = in.readLong();
        todoUser = in.readParcelable(TodoUser.class.getClassLoader());
    }

    public static final Creator<TodoZapros> CREATOR = new Creator<TodoZapros>() {
        @Override
        public TodoZapros createFromParcel(Parcel in) {
            return new TodoZapros(in);
        }

        @Override
        public TodoZapros[] newArray(int size) {
            return new TodoZapros[size];
        }
    };

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public TodoUser getTodoUser() {
        return todoUser;
    }

    public void setTodoUser(TodoUser todoUser) {
        this.todoUser = todoUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(timeStamp);
        parcel.writeParcelable(todoUser, i);
    }
}
