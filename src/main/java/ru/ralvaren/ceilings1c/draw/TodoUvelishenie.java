package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoPointUvelishenie;

@SuppressWarnings("ALL")
public class TodoUvelishenie implements Parcelable {


    private List<TodoPointUvelishenie> todoPointList;

    public TodoUvelishenie() {
    }

    TodoUvelishenie(List<TodoPointUvelishenie> todoPointList) {
        this.todoPointList = todoPointList;
    }

    protected TodoUvelishenie(Parcel in) {
        // createTypedArrayList builds a new ArrayList, or returns null when a null list was
        // written, so getTodoPointList can return null after a round trip.
        todoPointList = in.createTypedArrayList(TodoPointUvelishenie.CREATOR);
    }

    public static final Creator<TodoUvelishenie> CREATOR = new Creator<TodoUvelishenie>() {
        @Override
        public TodoUvelishenie createFromParcel(Parcel in) {
            return new TodoUvelishenie(in);
        }

        @Override
        public TodoUvelishenie[] newArray(int size) {
            return new TodoUvelishenie[size];
        }
    };

    public List<TodoPointUvelishenie> getTodoPointList() {
        return todoPointList;
    }

    public void setTodoPointList(List<TodoPointUvelishenie> todoPointList) {
        this.todoPointList = todoPointList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(todoPointList);
    }
}
