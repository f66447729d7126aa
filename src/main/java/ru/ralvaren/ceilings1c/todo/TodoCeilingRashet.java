package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TodoCeilingRashet implements Parcelable {

    private boolean aa;
    private String id;
    private String name;
    private TodoCeilings todoCeilings;
    /**
     * Initialized here so the list is non-null both for new objects and for the Parcel
     * constructor, which fills it in place.
     */
    private ArrayList<TodoNam> todoNamList = new ArrayList<>();


    public TodoCeilingRashet() {
    }

    protected TodoCeilingRashet(Parcel in) {
        // The flag travels as a byte: 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        aa = in.readByte() != 0;
        id = in.readString();
        name = in.readString();
        todoCeilings = in.readParcelable(TodoCeilings.class.getClassLoader());
        in.readList(todoNamList, TodoNam.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (aa ? 1 : 0));
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(todoCeilings, flags);
        dest.writeList(todoNamList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TodoCeilingRashet> CREATOR = new Creator<TodoCeilingRashet>() {
        @Override
        public TodoCeilingRashet createFromParcel(Parcel in) {
            return new TodoCeilingRashet(in);
        }

        @Override
        public TodoCeilingRashet[] newArray(int size) {
            return new TodoCeilingRashet[size];
        }
    };

    public boolean isAa() {
        return aa;
    }
    public void setAa(boolean aa) {
        this.aa = aa;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public TodoCeilings getTodoCeilings() {
        return todoCeilings;
    }
    public void setTodoCeilings(TodoCeilings todoCeilings) {
        this.todoCeilings = todoCeilings;
    }
    public ArrayList<TodoNam> getTodoNamList() {
        return todoNamList;
    }
    public void setTodoNamList(ArrayList<TodoNam> todoNamList) {
        this.todoNamList = todoNamList;
    }
}
