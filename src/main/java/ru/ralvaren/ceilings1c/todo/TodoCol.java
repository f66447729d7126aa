/*
 * Plain holder for a named quantity: name, ed, and the numbers it and col. With no explicit
 * constructor, every field starts as null or 0 and is set through setters.
 */
package ru.ralvaren.ceilings1c.todo;

public class TodoCol {

    private String name;
    private String ed;
    private double it;
    private double col;

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public double getIt() {
        return it;
    }

    public void setIt(double it) {
        this.it = it;
    }

    public double getCol() {
        return col;
    }

    public void setCol(double col) {
        this.col = col;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
