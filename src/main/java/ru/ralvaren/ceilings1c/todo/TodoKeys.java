package ru.ralvaren.ceilings1c.todo;

/**
 * Licence key stored under keys/svoi (free keys) and keys/activnie (used keys). timeClosed is the
 * expiry time, 0 while the key is not activated, and todoUser is who activated it. Read and written
 * by the database, so it keeps a no-argument constructor and a getter and setter for each field.
 */
public class TodoKeys {
    private String key;
    private long timeStamp;
    private long timeClosed;
    private TodoUser todoUser;

    public TodoKeys() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeClosed() {
        return timeClosed;
    }

    public void setTimeClosed(long timeClosed) {
        this.timeClosed = timeClosed;
    }

    public TodoUser getTodoUser() {
        return todoUser;
    }

    public void setTodoUser(TodoUser todoUser) {
        this.todoUser = todoUser;
    }
}
