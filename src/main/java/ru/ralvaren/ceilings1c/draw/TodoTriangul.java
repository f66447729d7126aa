package ru.ralvaren.ceilings1c.draw;

/**
 * Triangle of the older contour points TodoPP. TodoPP is a TodoPoint, so this is the same model as
 * TodoTriangulNewPoints; getA, getB and getC return the TodoPP points given here.
 */
public class TodoTriangul extends TodoTriangulNewPoints {

    public TodoTriangul(TodoPP a, TodoPP b, TodoPP c, double ploshad, double ab, double bc, double ac) {
        super(a, b, c, ploshad, ab, bc, ac);
    }
}
