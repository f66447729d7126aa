package ru.ralvaren.ceilings1c.drawnew;

import java.util.List;

import ru.ralvaren.ceilings1c.draw.RotateFigura;
import ru.ralvaren.ceilings1c.draw.TodoPoint;

/**
 * Rebuilds a figure from its side sizes and corner angles, keeping points 0 and 1, and fits it
 * into the drawing view, as RotateFigura does for the drawing screen.
 */
public class DrawRotatePoint {

    public List<TodoPoint> newRotateNewPointNew(List<TodoPoint> todoPoints, DrawNewTwo drawView) {
        return new RotateFigura().newRotateNewPointNew(todoPoints, drawView);
    }
}
