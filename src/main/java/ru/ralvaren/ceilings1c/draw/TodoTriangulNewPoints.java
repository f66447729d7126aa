package ru.ralvaren.ceilings1c.draw;

/**
 * Triangle of a triangulated contour: its three points, its area and its three angles in degrees.
 * Despite their names, ab is the angle at A, bc the angle at B and ac the angle at C.
 */
public class TodoTriangulNewPoints {
    private TodoPoint a;
    private TodoPoint b;
    private TodoPoint c;
    private double ploshad; // площадь, м2
    private double ab; // угол при вершине A
    private double bc; // угол при вершине B
    private double ac; // угол при вершине C

    public TodoTriangulNewPoints(TodoPoint a, TodoPoint b, TodoPoint c, double ploshad, double ab, double bc, double ac) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.ploshad = ploshad;
        this.ab = ab;
        this.bc = bc;
        this.ac = ac;
    }

    public TodoPoint getA() {
        return a;
    }

    public TodoPoint getB() {
        return b;
    }

    public TodoPoint getC() {
        return c;
    }

    public double getPloshad() {
        return ploshad;
    }

    public double getAb() {
        return ab;
    }

    public double getBc() {
        return bc;
    }

    public double getAc() {
        return ac;
    }
}
