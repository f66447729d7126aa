package ru.ralvaren.ceilings1c.draw;

/**
 * Contour point of the older drawing code. It is a TodoPoint; that code reads the point number as
 * getNomber.
 */
public class TodoPP extends TodoPoint {

    public int getNomber() {
        return getNomer();
    }
}
