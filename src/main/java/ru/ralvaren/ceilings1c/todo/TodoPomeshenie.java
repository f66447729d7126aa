package ru.ralvaren.ceilings1c.todo;

/**
 * Room of an estimate: the shown name, the ceiling id and the index of the room's rows in the
 * per-room lists. Not stored.
 */
public class TodoPomeshenie {
    private String name;
    private String id; // ID потолка
    private int position;

    public TodoPomeshenie(String name, String id, int position) {
        this.name = name;
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
