/*
 * Plain holder for one contour: its point list, its diagonal list, the int uglov, the doubles p
 * and s and the flag sherteg, all reached through getters and setters with no checks. Both lists
 * start empty rather than null, but the setters may replace them with any list, including null.
 */
package ru.ralvaren.ceilings1c.draw;

import java.util.ArrayList;
import java.util.List;

public class TodoContur {
    private List<TodoPP> todoPoints = new ArrayList<>();
    private List<TodoDiagonal> todoDiagonals = new ArrayList<>();
    private int uglov;
    private double p;
    private double s;
    private boolean sherteg;

    /**
     * Package-private, so only classes in this package can create a contour.
     */
    TodoContur() {
    }

    public double getP() {
        return p;
    }

    public void setP(double p) {
        this.p = p;
    }

    public double getS() {
        return s;
    }

    public void setS(double s) {
        this.s = s;
    }

    public int getUglov() {
        return uglov;
    }

    public boolean isSherteg() {
        return sherteg;
    }

    public void setSherteg(boolean sherteg) {
        this.sherteg = sherteg;
    }

    public void setUglov(int uglov) {
        this.uglov = uglov;
    }

    public List<TodoPP> getTodoPoints() {
        return todoPoints;
    }

    public void setTodoPoints(List<TodoPP> todoPoints) {
        this.todoPoints = todoPoints;
    }

    public List<TodoDiagonal> getTodoDiagonals() {
        return todoDiagonals;
    }

    public void setTodoDiagonals(List<TodoDiagonal> todoDiagonals) {
        this.todoDiagonals = todoDiagonals;
    }
}
