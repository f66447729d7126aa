package ru.ralvaren.ceilings1c.draw;

/**
 * Hint of the triangulation: a triangle that was accepted or rejected. name is the names of the
 * three points joined together, a, b and c are their indexes in the point list.
 */
public class TodoPodskazka {
    private String name;
    private int a;
    private int b;
    private int c;

    public TodoPodskazka(String name, int a, int b, int c) {
        this.name = name;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public String getName() {
        return name;
    }
}
