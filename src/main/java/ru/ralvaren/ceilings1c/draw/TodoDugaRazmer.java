package ru.ralvaren.ceilings1c.draw;

/**
 * Position on the canvas and size of the label of an arc. The size is an int so it prints without
 * a fraction.
 */
public class TodoDugaRazmer {
    private float x;
    private float y;
    private int razmer;

    public TodoDugaRazmer(float x, float y, int razmer) {
        this.x = x;
        this.y = y;
        this.razmer = razmer;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRazmer() {
        return razmer;
    }
}
