package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Package-private drawing helper whose only state is pointList. One instance can serve repeated
 * draws, but the arc labels collected by every earlier call stay in that list.
 */
class DrawPointNew {

    /**
     * Arc length labels, each a canvas position plus the arc's size as an int. duga, dugaC,
     * addPointDuga and addPointDugaEasy append to it, and no method in this class removes entries,
     * so every drawing method paints the labels of all previous calls on this instance together
     * with its own.
     */
    private List<TodoDugaRazmer> pointList = new ArrayList<>();


    /**
     * Older full renderer. It walks the ceiling points once, extending path, path2 and sherteg
     * edge by edge (straight, or traced by duga for arcs) and building the level line in the local
     * pathPoints. It then closes the level section, closes the outline when the plan is marked
     * closed, and draws diagonals, corner rings, names, the notes legend, edge lengths, the items
     * legend and arc labels. When true, isDiagonal hides diagonals, isSize hides edge and arc
     * lengths, and isName2 hides names and corner rings.
     */
    public void sherteg(Canvas canvas, Path path2, Path path3, Path linePath, Paint fillPaint, Paint labelPaint,
                        Paint textPaint, Paint rectPaint, Paint linePaint, Paint textDiagonalPaint,
                        int rabmerXY, int canvasWidth, TodoCeilings ceilings, boolean isDiagonal,
                        boolean isSize, boolean isName2, Path sherteg, Paint sheterkLine, Paint fillPaint2,
                        TodoUroven todoUroven, boolean isInvert, List<TodoNamenklatura> todoNamenklaturaList) {

        // Holds one outline segment at a time, so each segment can be drawn in its own colour; it
        // is reset after every point.
        Path path = new Path();
        // Paints for the items legend: gray fill for type 3, gray stroked outline for types 2 and
        // 1. The stroke width uses integer division, so a 1080-pixel canvas gives 1080 / 150 = 7.
        Paint Arcpaint = new android.graphics.Paint();
        Paint Circlepaint = new android.graphics.Paint();
        Paint transpentPaint = new android.graphics.Paint();
        Circlepaint.setColor(Color.GRAY);
        Arcpaint.setColor(Color.GRAY);
        transpentPaint.setStyle(Paint.Style.STROKE);
        Arcpaint.setStrokeWidth(canvas.getWidth() / 150);
        Arcpaint.setStyle(Paint.Style.STROKE);
        // Alpha 0 makes this paint invisible; path2 is stroked with it near the end, which leaves
        // no visible mark while the path's contents stay in the caller's Path object.
        transpentPaint.setAlpha(0);

        // Offset level points already placed. The arc branches take the last entry as the start of
        // an offset arc, and the closing code reads entry 0.
        List<TodoP> uroven = new ArrayList<>();

        // Level line, extended across the main loop and the closing section, then stroked once
        // with linePaint.
        Path pathPoints = new Path();

        // Pixels per unit of measured length, taken from the first edge: the on-screen distance
        // from point 0 to point 1 divided by point 0's razmer. Points (0,0) and (300,400) with
        // razmer 250 give 500 / 250 = 2.0. It stays 0 for an empty list or a zero razmer, which
        // shrinks every arc radius and level offset to zero.
        double Hmax = 0;
        //Определение масштаба отрисовки
        if (ceilings.getTodoPointList().size() > 0) {
            // Reads point 1, so a one-point list whose point 0 has a nonzero razmer throws
            // IndexOutOfBoundsException here.
            if (ceilings.getTodoPointList().get(0).getRazmer() != 0) {
                double dPoint = Math.abs(Math.sqrt((Math.pow(ceilings.getTodoPointList().get(0).getY() - ceilings.getTodoPointList().get(1).getY(), 2) + Math.pow(ceilings.getTodoPointList().get(0).getX() - ceilings.getTodoPointList().get(1).getX(), 2))));
                Hmax = dPoint / ceilings.getTodoPointList().get(0).getRazmer();
            }
        }


        //Предварительная обработка дуг
        for (int i = 0; i < ceilings.getTodoPointList().size(); i++) {

            // Main pass: for each point i it may add a corner ring, start the level line at
            // getOne, and extend the outline from point i-1 to point i, straight or as an arc
            // according to point i-1's razmerDuga.
            TodoPoint td = ceilings.getTodoPointList().get(i);
            // Rings of radius canvasWidth / 55 go into path3 and are drawn with textPaint after
            // the outline; 1080 / 55 gives 19 by integer division.
            if (!isName2) {
                path3.addCircle(td.getX(), td.getY(), canvasWidth / 55, Path.Direction.CCW);
            }
            if (todoUroven != null) {
                // Start of the level section: the corner at index getOne is pushed along its angle
                // bisector and pathPoints begins there.
                if (i == todoUroven.getOne()) {

                    double angle = 0;
                        // Direction from the next point back to this one. On the last point get(i
                        // + 1) throws IndexOutOfBoundsException and the catch wraps round to point
                        // 0 instead.
                        try {
                            angle = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(i + 1).getY()),
                                    (td.getX() - ceilings.getTodoPointList().get(i + 1).getX()));
                        } catch (Exception ex) {
                            // Fallback used only when i is the last index: the direction from
                            // point 0 to point i, so the offset follows the closing edge.
                            angle = (float) Math.atan2((ceilings.getTodoPointList().get(i).getY() - ceilings.getTodoPointList().get(0).getY()),
                                    (ceilings.getTodoPointList().get(i).getX() - ceilings.getTodoPointList().get(0).getX()));
                        }


                    // Half the corner angle on the side the level is drawn: (360 - ugol) / 2
                    // normally, ugol / 2 when isInvert. A 90 degree corner gives 135 normally and
                    // 45 inverted; both have the same sine.
                    double angleC = 0;
                    if (!isInvert) {
                        angleC = (360 - td.getUgol()) / 2;
                    } else {
                        angleC = td.getUgol() / 2;
                    }

                    // Distance along the bisector that puts the offset point visota units (scaled
                    // by Hmax) from both walls. With visota 10, Hmax 2 and angleC 135, v = 10 /
                    // 0.7071 * 2 = 28.28, whose component perpendicular to each wall is 20 pixels.
                    double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                    double angleVisota = Math.toRadians(angleC);
                    // A negative bisector angle swings the offset to the other side of the edge,
                    // matching the inverted corner angle above.
                    if (isInvert) {
                        angleVisota = -angleVisota;
                    }
                    // The offset point lies v pixels from the corner, against the edge direction
                    // rotated by the bisector angle; on Android's y-down canvas a positive
                    // rotation turns clockwise on screen.
                    double x = td.getX() - v * Math.cos(angle - angleVisota);
                    double y = td.getY() - v * Math.sin(angle - angleVisota);

                    // getOne equal to getTwu is treated as a section that wraps back to its start,
                    // so the line begins at the offset point with no tie-in from the wall.
                    if (todoUroven.getOne() == todoUroven.getTwu()) {
                        pathPoints.moveTo((float) x, (float) y);

                    } else {
                        // Otherwise a short stroke joins the wall corner to its offset point,
                        // marking where the level begins.
                        pathPoints.moveTo(td.getX(), td.getY());

                        pathPoints.lineTo((float) x, (float) y);

                    }
                    // Kept so the offset arcs of the main loop and the closing arc can start from
                    // the section's start point.
                    uroven.add(new TodoP((float) x, (float) y));

                }
            }
            //Отрисовка точки
            if (i == 0) {
                // Point 0 only positions the three outline paths; drawing starts from point 1.
                path2.moveTo(td.getX(), td.getY());
                path.moveTo(td.getX(), td.getY());
                sherteg.moveTo(td.getX(), td.getY());
            } else {

                // The segment ending at point i takes point i-1's colour; colour 0 means unset and
                // falls back to black.
                if (ceilings.getTodoPointList().get(i - 1).getColor() != 0) {

                    fillPaint.setColor(ceilings.getTodoPointList().get(i - 1).getColor());

                } else {
                    fillPaint.setColor(Color.BLACK);
                }


                //Прямая Линия
                if (ceilings.getTodoPointList().get(i - 1).getRazmerDuga() == 0) {
                    // Straight edge: all three outline paths receive the same line.
                    path2.lineTo(td.getX(), td.getY());
                    path.lineTo(td.getX(), td.getY());
                    sherteg.lineTo(td.getX(), td.getY());
                    if (todoUroven != null) {
                        // The level continues only past its start index; the compound test below
                        // then decides whether i lies inside the section.
                        if (i > todoUroven.getOne()) {
                            // Because && binds tighter than ||, this reads: getOne < i <= getTwu,
                            // or the section wraps (getTwu is 0 or below getOne) and i > getOne.
                            // For getOne 2 and getTwu 4, points 3 and 4 qualify; for getOne 4 and
                            // getTwu 1, every i above 4 qualifies here and indices 1 to getTwu are
                            // handled after the loop.
                            if ((todoUroven.getTwu() + 1 > i && todoUroven.getOne() < i) || (todoUroven.getTwu() == 0 || todoUroven.getTwu() < todoUroven.getOne()) && todoUroven.getOne() < i) {
                                double angleC = 0;
                                if (!isInvert) {
                                    angleC = (360 - td.getUgol()) / 2;
                                } else {
                                    angleC = td.getUgol() / 2;
                                }
                                // Same bisector offset as at the section start, using this point's
                                // own corner angle.
                                double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                                double angleVisota = Math.toRadians(angleC);
                                if (isInvert) {
                                    angleVisota = -angleVisota;
                                }
                                // Before the last point, the next point sets the edge direction.
                                if (i < ceilings.getTodoPointList().size() - 1) {

                                    double angle = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(i + 1).getY()),
                                            (td.getX() - ceilings.getTodoPointList().get(i + 1).getX()));

                                    double x = td.getX() - v * Math.cos(angle - angleVisota);
                                    double y = td.getY() - v * Math.sin(angle - angleVisota);

                                    pathPoints.lineTo((float) x, (float) y);
                                } else {

                                    // The last point takes its direction toward point 0, so the
                                    // offset follows the closing edge.
                                    double angle = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(0).getY()),
                                            (td.getX() - ceilings.getTodoPointList().get(0).getX()));
                                    double x = td.getX() - v * Math.cos(angle - angleVisota);
                                    double y = td.getY() - v * Math.sin(angle - angleVisota);

                                    pathPoints.lineTo((float) (x), (float) y);
                                    // When the last point is getTwu, the line returns from the
                                    // offset point to the wall corner, ending the section.
                                    if (i == todoUroven.getTwu()) {
                                        pathPoints.lineTo(td.getX(), td.getY());
                                    }
                                }
                            }
                        }
                    }

                } else {

                    // Arc edge: the level follows an offset arc. The arc's end is computed like
                    // the straight case, and dugaUroven draws from the last stored offset point to
                    // it.
                    if (todoUroven != null) {
                        if (todoUroven != null) {
                            if (i > todoUroven.getOne()) {
                                if ((todoUroven.getTwu() + 1 > i && todoUroven.getOne() < i) || (todoUroven.getTwu() == 0 || todoUroven.getTwu() < todoUroven.getOne()) && todoUroven.getOne() < i) {

                                    double angleC = 0;
                                    if (!isInvert) {
                                        angleC = (360 - td.getUgol()) / 2;

                                    } else {
                                        angleC = td.getUgol() / 2;
                                    }
                                    double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                                    double angleVisota = Math.toRadians(angleC);
                                    if (isInvert) {
                                        angleVisota = -angleVisota;
                                    }
                                    // x and y are float here because they are passed straight to
                                    // dugaUroven and drawCircle.
                                    float x = 0;
                                    float y = 0;
                                    if (i < ceilings.getTodoPointList().size() - 1) {

                                        double angle = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(i + 1).getY()),
                                                (td.getX() - ceilings.getTodoPointList().get(i + 1).getX()));
                                        x = (float) (td.getX() - v * Math.cos(angle - angleVisota));
                                        y = (float) (td.getY() - v * Math.sin(angle - angleVisota));
                                    } else {

                                        double angle = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(0).getY()),
                                                (td.getX() - ceilings.getTodoPointList().get(0).getX()));
                                        x = (float) (td.getX() - v * Math.cos(angle - angleVisota));
                                        y = (float) (td.getY() - v * Math.sin(angle - angleVisota));
                                    }
                                    boolean v1 = ceilings.getTodoPointList().get(i - 1).isVnutr();

                                    // During this loop uroven holds only the entry added at
                                    // getOne, so each offset arc starts from the section's start
                                    // point. The index i tells dugaUroven to read point i-1, the
                                    // wall edge this arc runs beside.
                                    dugaUroven(x, y, uroven.get(uroven.size() - 1).getX(), uroven.get(uroven.size() - 1).getY(), i, ceilings.getTodoPointList(), Hmax, pathPoints, todoUroven.getVisota());
                                    // Radius-15 markers in labelPaint mark both ends of the offset
                                    // arc.
                                    canvas.drawCircle(x, y, 15, labelPaint);
                                    canvas.drawCircle(uroven.get(uroven.size() - 1).getX(), uroven.get(uroven.size() - 1).getY(), 15, labelPaint);

                                    // Reaching getTwu returns the level line to the wall corner.
                                    if (i == todoUroven.getTwu()) {
                                        pathPoints.lineTo(td.getX(), td.getY());
                                    }
                                }
                            }

                        }
                    }

                    // duga traces the wall arc from point i-1 to point i into path, path2 and
                    // sherteg and records its label position in pointList.
                    if (i < ceilings.getTodoPointList().size()) {
                        duga(ceilings.getTodoPointList(), canvas, i, path2, Hmax, linePaint, path, sherteg);
                    }

                }


            }
            // Each segment is drawn alone so it can carry its own colour; resetting and moving to
            // point i lets the next segment start where this one ended.
            canvas.drawPath(path, fillPaint);
            path.reset();
            // After the last point, path holds only a move to the last point; the closing block
            // further down adds the final edge from there.
            path.moveTo(ceilings.getTodoPointList().get(i).getX(), ceilings.getTodoPointList().get(i).getY());
        }

        // Closing the level line for sections that wrap past the last point (getTwu 0, below
        // getOne, or equal to it): the line is brought back to point 0's offset.
        if (todoUroven != null) {
            if (todoUroven.getTwu() == 0 || todoUroven.getTwu() < todoUroven.getOne() || todoUroven.getTwu() == todoUroven.getOne()) {
                // The closing code reads points 0 and 1 and the last point, so it needs at least
                // two points.
                if (ceilings.getTodoPointList().size() > 0) {

                    // Direction from point 1 to point 0, used both for point 0's offset and for
                    // shifting the closing arc ends.
                    double angle = (float) Math.atan2((ceilings.getTodoPointList().get(0).getY() - ceilings.getTodoPointList().get(1).getY()),
                            (ceilings.getTodoPointList().get(0).getX() - ceilings.getTodoPointList().get(1).getX()));
                    double angleC = 0;
                    if (!isInvert) {
                        angleC = (360 - ceilings.getTodoPointList().get(0).getUgol()) / 2;
                    } else {
                        angleC = ceilings.getTodoPointList().get(0).getUgol() / 2;
                    }
                    double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                    double angleVisota = Math.toRadians(angleC);
                    // Pi to five decimals. The cosine and sine of angle + PI and angle - PI agree,
                    // so the sign change leaves x1, y1, x2 and x3 where they are.
                    double PI = 3.14159;
                    if (isInvert) {
                        angleVisota = -angleVisota;
                        PI = -3.14159;
                    }
                    // x, y is point 0's offset, the target of the closing segment.
                    double x = ceilings.getTodoPointList().get(0).getX() - v * Math.cos(angle - angleVisota);
                    double y = ceilings.getTodoPointList().get(0).getY() - v * Math.sin(angle - angleVisota);

                    // x1, y1 and x2, x3 shift point 0 and the last point by v along the first
                    // edge's direction, away from point 1; x3 holds a y coordinate. They are the
                    // ends of the closing offset arc.
                    double x1 = ceilings.getTodoPointList().get(0).getX() - v * Math.cos(angle + PI);
                    double y1 = ceilings.getTodoPointList().get(0).getY() - v * Math.sin(angle + PI);

                    // The last point's shifted position, used as the start of the closing offset
                    // arc.
                    float x2 = (float) (ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getX() - v * Math.cos(angle + PI));
                    float x3 = (float) (ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getY() - v * Math.sin(angle + PI));

                    // Straight closing edge: sherteg is closed and the level line goes to point
                    // 0's offset, then, for getTwu 0, back to point 0 itself.
                    if (ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getRazmerDuga() == 0) {
                        sherteg.close();
                        pathPoints.lineTo((float) x, (float) y);
                        if (todoUroven.getTwu() == 0) {
                            pathPoints.lineTo(ceilings.getTodoPointList().get(0).getX(), ceilings.getTodoPointList().get(0).getY());
                        }
                    } else {
                        dugaUroven((float) x1, (float) y1, x2, x3, ceilings.getTodoPointList().size(), ceilings.getTodoPointList(), Hmax, pathPoints, ceilings.getTodoUroven().getVisota());
                        pathPoints.lineTo((float) x, (float) y);
                        // uroven.get(0) is the section's start offset point, stored at getOne, so
                        // the level line closes onto it.
                        if (ceilings.getTodoUroven().getTwu() == 0) {
                            pathPoints.lineTo(uroven.get(0).getX(), uroven.get(0).getY());
                        }


                    }

                    // Wrapped sections (0 < getTwu < getOne) still need indices 1 to getTwu. This
                    // repeats the main loop's offset logic for them, skipping 0 because point 0's
                    // offset was just drawn.
                    if (todoUroven.getTwu() > 0 && todoUroven.getTwu() < todoUroven.getOne()) {
                        for (int i = 0; i < todoUroven.getTwu() + 1; i++) {
                            if (i != 0) {
                                TodoPoint td = ceilings.getTodoPointList().get(i);
                                // Straight edge into point i: extend the level line to i's offset
                                // and store it, so a following arc edge starts there.
                                if (ceilings.getTodoPointList().get(i - 1).getRazmerDuga() == 0) {
                                    double angleC1 = 0;
                                    if (!isInvert) {
                                        angleC1 = (360 - td.getUgol()) / 2;
                                    } else {
                                        angleC1 = td.getUgol() / 2;
                                    }
                                    double v1 = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC1)) * Hmax;
                                    double angleVisota1 = Math.toRadians(angleC1);
                                    if (isInvert) {
                                        angleVisota1 = -angleVisota1;
                                    }
                                    if (i < ceilings.getTodoPointList().size() - 1) {

                                        double angle1 = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(i + 1).getY()),
                                                (td.getX() - ceilings.getTodoPointList().get(i + 1).getX()));

                                        double x0 = td.getX() - v1 * Math.cos(angle1 - angleVisota1);
                                        double y0 = td.getY() - v1 * Math.sin(angle1 - angleVisota1);

                                        pathPoints.lineTo((float) x0, (float) y0);
                                        // Unlike the main loop, straight edges here add to uroven,
                                        // so later arcs in this loop start from the previous
                                        // offset point.
                                        uroven.add(new TodoP((float) x0, (float) y0));
                                    } else {

                                        double angle1 = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(0).getY()),
                                                (td.getX() - ceilings.getTodoPointList().get(0).getX()));
                                        double x0 = td.getX() - v1 * Math.cos(angle1 - angleVisota1);
                                        double y0 = td.getY() - v1 * Math.sin(angle1 - angleVisota1);

                                        pathPoints.lineTo((float) (x0), (float) y0);
                                        uroven.add(new TodoP((float) x0, (float) y0));
                                        // Reaching getTwu returns the line to the wall corner,
                                        // ending the wrapped section.
                                        if (i == todoUroven.getTwu()) {
                                            pathPoints.lineTo(td.getX(), td.getY());
                                        }
                                    }
                                } else {
                                    // Arc edge into point i: the offset end is computed as for
                                    // straight edges, then dugaUroven draws the arc to it.
                                    double angleC1 = 0;
                                    if (!isInvert) {
                                        angleC1 = (360 - td.getUgol()) / 2;
                                    } else {
                                        angleC1 = td.getUgol() / 2;
                                    }
                                    double v1 = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC1)) * Hmax;
                                    double angleVisota1 = Math.toRadians(angleC1);
                                    if (isInvert) {
                                        angleVisota1 = -angleVisota1;
                                    }

                                    float x0 = 0;
                                    float y0 = 0;
                                    if (i < ceilings.getTodoPointList().size() - 1) {

                                        double angle1 = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(i + 1).getY()),
                                                (td.getX() - ceilings.getTodoPointList().get(i + 1).getX()));
                                        x0 = (float) (td.getX() - v1 * Math.cos(angle1 - angleVisota1));
                                        y0 = (float) (td.getY() - v1 * Math.sin(angle1 - angleVisota1));
                                    } else {

                                        double angle1 = (float) Math.atan2((td.getY() - ceilings.getTodoPointList().get(0).getY()),
                                                (td.getX() - ceilings.getTodoPointList().get(0).getX()));
                                        x0 = (float) (td.getX() - v1 * Math.cos(angle1 - angleVisota1));
                                        y0 = (float) (td.getY() - v1 * Math.sin(angle1 - angleVisota1));
                                    }
                                    boolean v2 = ceilings.getTodoPointList().get(i - 1).isVnutr();

                                    // uroven's last entry is the most recent offset point stored
                                    // in this loop, or the closing entries before it.
                                    dugaUroven(x0, y0, uroven.get(uroven.size() - 1).getX(), uroven.get(uroven.size() - 1).getY(), i, ceilings.getTodoPointList(), Hmax, pathPoints, todoUroven.getVisota());

                                    if (i == todoUroven.getTwu()) {
                                        pathPoints.lineTo(td.getX(), td.getY());
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        // Back to black before the closing wall edge, which may set its own colour below.
        fillPaint.setColor(Color.BLACK);
        // The level line is stroked with linePaint here; the shertegNew family uses fillPaint for
        // it.
        canvas.drawPath(pathPoints, linePaint);

        // The wall edge from the last point back to point 0 is drawn only when the plan is marked
        // closed (isSherteg); it may be straight or an arc traced by dugaC.
        if (ceilings.isSherteg()) {
            path.reset();
            // path restarts at the last point so this segment can take the last point's colour.
            path.moveTo(ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getX(), ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getY());

            // Only a nonzero colour is applied; otherwise fillPaint keeps the black set above.
            if (ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getColor() != 0) {
                fillPaint.setColor(ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getColor());
            }
            // Straight closing edge: all three outline paths get the line to point 0.
            if (ceilings.getTodoPointList().get(ceilings.getTodoPointList().size() - 1).getRazmerDuga() == 0) {

                path.lineTo(ceilings.getTodoPointList().get(0).getX(), ceilings.getTodoPointList().get(0).getY());
                path2.lineTo(ceilings.getTodoPointList().get(0).getX(), ceilings.getTodoPointList().get(0).getY());
                sherteg.lineTo(ceilings.getTodoPointList().get(0).getX(), ceilings.getTodoPointList().get(0).getY());
            } else {

                // dugaC traces the closing arc into the same three paths and stores its label
                // position.
                dugaC(ceilings.getTodoPointList(), canvas, ceilings.getTodoPointList().size() - 1, path2, Hmax, linePaint, path, sherteg);

            }
        }
        // sherteg now holds the whole outline and is drawn once with sheterkLine.
        canvas.drawPath(sherteg, sheterkLine);
        // When isDiagonal is false, each diagonal is added to linePath and labelled at its
        // midpoint. getOne and getTwu are 1-based point numbers, hence the - 1.
        if (!isDiagonal) {
            for (int i = 0; i < ceilings.getTodoDiagonalList().size(); i++) {
                TodoPoint todtoPoint1 = ceilings.getTodoPointList().get(ceilings.getTodoDiagonalList().get(i).getOne() - 1);
                TodoPoint todtoPoint2 = ceilings.getTodoPointList().get(ceilings.getTodoDiagonalList().get(i).getTwu() - 1);
                linePath.moveTo(todtoPoint1.getX(), todtoPoint1.getY());
                linePath.lineTo(todtoPoint2.getX(), todtoPoint2.getY());
                // (int) truncates, so 250.7 shows as 250.
                String otvet = String.valueOf((int) ceilings.getTodoDiagonalList().get(i).getRazmer());
                // Label box centred on the midpoint, as wide as the text and 2 * rabmerXY tall,
                // drawn before the text so the text sits on top.
                canvas.drawRect((todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todtoPoint1.getX() + todtoPoint2.getX()) / 2 + (textDiagonalPaint.measureText(otvet) / 2)), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, rectPaint);
                // The text baseline lies on the box's bottom edge.
                canvas.drawText(otvet, (todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, textDiagonalPaint);
            }
        }
        // linePath is drawn twice, first with fillPaint2 and then with linePaint on top.
        canvas.drawPath(linePath, fillPaint2);
        canvas.drawPath(linePath, linePaint);
        // Invisible stroke of path2, the whole outline, with the alpha-0 paint.
        canvas.drawPath(path2, transpentPaint);
        // path holds the closing segment when isSherteg is true; otherwise only a move, which
        // draws nothing.
        canvas.drawPath(path, fillPaint);
        // Corner rings collected in path3, drawn after the outline so they sit on top.
        canvas.drawPath(path3, textPaint);
        // modificarotX and textSize lay out the notes legend in the top-left corner.
        int modificarotX = canvasWidth / 40;
        // Starting offset of the notes legend; a 1920-pixel-high canvas gives 1920 / 11.5 =
        // 166.96.
        float textSize = (float) (canvas.getHeight() / 11.5);
        for (int i = 0; i < ceilings.getTodoPointList().size(); i++) {
            TodoPoint todoPoint = ceilings.getTodoPointList().get(i);

            // A new paint per point, so turning it white for the nameLines text cannot leak into
            // the next entry's dot colour.
            Paint labelPaintPrimeshanie = new Paint();
            labelPaintPrimeshanie.setStrokeWidth(canvasWidth / 80);
            if (ceilings.getTodoPointList().get(i).getPrimeshanie() != null) {
                labelPaintPrimeshanie.setColor(ceilings.getTodoPointList().get(i).getColor());
                canvas.drawCircle(canvasWidth / 45, (canvas.getHeight() / 12) + textSize, canvasWidth / 60, labelPaintPrimeshanie);
                canvas.drawText(ceilings.getTodoPointList().get(i).getPrimeshanie(), modificarotX + canvasWidth / 48, (float) (canvas.getHeight() / 11.5 + textSize), textDiagonalPaint);
                // The dot is drawn first in the point's colour; nameLines then goes in white near
                // the dot.
                labelPaintPrimeshanie.setColor(Color.WHITE);
                canvas.drawText(ceilings.getTodoPointList().get(i).getNameLines(), (float) (canvasWidth / 71.56), (float) (canvas.getHeight() / 11.36 + textSize), labelPaintPrimeshanie);
                // Each note moves the next one down by canvasWidth / 30.
                textSize += (float) (canvasWidth / 30);
            }
            // Names sit slightly left of and below the point.
            if (!isName2) {
                canvas.drawText(todoPoint.getName(), todoPoint.getX() - canvasWidth / 94, todoPoint.getY() + canvasWidth / 86, labelPaint);
            }
            String text;
            // Edge length labels at each edge's midpoint when isSize is false; only points with
            // nonzero razmer are labelled.
            if (!isSize) {
                // Every point but the last is paired with the next one; the last one falls to the
                // branch below and is paired with point 0.
                if (todoPoint.getRazmer() != 0 && i < ceilings.getTodoPointList().size() - 1) {
                    TodoPoint todtoPoint2 = ceilings.getTodoPointList().get(i + 1);
                    text = String.valueOf((int) todoPoint.getRazmer());
                    canvas.drawRect((todoPoint.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todoPoint.getX() + todtoPoint2.getX()) / 2 + (textDiagonalPaint.measureText(text) / 2)), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + rabmerXY, rectPaint);
                    canvas.drawText(text, (todoPoint.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + (canvas.getHeight() / 120), textDiagonalPaint);
                } else {
                    // The last point's edge is the closing edge, labelled at the midpoint between
                    // it and point 0.
                    if (todoPoint.getRazmer() != 0) {
                        text = String.valueOf((int) todoPoint.getRazmer());
                        canvas.drawRect((ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 - (textDiagonalPaint.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) - rabmerXY, (ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 + (textDiagonalPaint.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) + rabmerXY, rectPaint);
                        canvas.drawText(text, (ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 - (textDiagonalPaint.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) + (canvas.getHeight() / 120), textDiagonalPaint);
                    }
                }
            }
        }

        // Items legend: modificator is the y of each legend row, starting at canvasWidth / 15.
        int modificator = canvasWidth / 15;
        for (TodoNamenklatura todoNamenklatura : todoNamenklaturaList) {

            for (int i = 0; i < todoNamenklatura.getPointList().size(); i++) {
                // Item symbols by type string: "3" a filled gray circle, "2" a gray ring, "1" a
                // gray square of side width / 20 anchored at its top-left corner; other types draw
                // nothing in this method.
                if (todoNamenklatura.getTip().equals("3")) {
                    canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                            canvas.getWidth() / 90, Circlepaint);
                }
                if (todoNamenklatura.getTip().equals("2")) {
                    canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                            canvas.getWidth() / 80, Arcpaint);
                }
                if (todoNamenklatura.getTip().equals("1")) {
                    // The square's top-left corner is the item point itself, so it extends right
                    // and down from it.
                    canvas.drawRect(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                            todoNamenklatura.getPointList().get(i).getX() + (canvas.getWidth() / 20), todoNamenklatura.getPointList().get(i).getY() + (canvas.getWidth() / 20),
                            Arcpaint);
                }

            }

            // Legend row only for items that have points, with the symbol at a fixed x near 50-70
            // pixels.
            if (todoNamenklatura.getPointList().size() > 0) {
                if (todoNamenklatura.getTip().equals("3")) {
                    canvas.drawCircle(70, modificator, canvas.getWidth() / 80, Circlepaint);
                }
                if (todoNamenklatura.getTip().equals("2")) {
                    canvas.drawCircle(70, modificator, canvas.getWidth() / 80, Arcpaint);
                }
                if (todoNamenklatura.getTip().equals("1")) {
                    canvas.drawRect(50, modificator - (canvas.getWidth() / 110), 50 + (canvas.getWidth() / 40), modificator - (canvas.getWidth() / 110) + (canvas.getWidth() / 40),
                            Arcpaint);
                }
                // The row text is " - name - count", where count is the number of item points.
                canvas.drawText(" - " + todoNamenklatura.getName() + " - " + todoNamenklatura.getPointList().size(), 50 + (canvas.getWidth() / 40) + 50, (canvas.getWidth() / 80) + modificator, textDiagonalPaint);
                // Each row moves the next down by canvasWidth / 30.
                modificator += (int) (canvasWidth / 30);
            }

        }
        // Arc length labels from pointList, each centred on its stored position.
        if (!isSize) {
            for (TodoDugaRazmer td : pointList) {
                canvas.drawRect(td.getX() - (textDiagonalPaint.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() - rabmerXY, td.getX() + (textDiagonalPaint.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, rectPaint);
                canvas.drawText(String.valueOf(td.getRazmer()), td.getX() - (textDiagonalPaint.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, textDiagonalPaint);
            }
        }
    }

    //Дуга уровня, смещённая на половину высоты уровня
    private void dugaUroven(float x, float y, float xLast, float yLast, int i, List<TodoPoint> todoPointList,
                            double hmax, Path linePath, double visota) {


        // The chord runs from the previous offset point to the new one; radius, razmer and
        // direction come from point i-1, the wall edge this arc runs beside.
        double lenCoord = pointDistance(xLast, yLast, x, y);
        boolean isVnutr = todoPointList.get(i - 1).isVnutr();
        double Ugol = todoPointList.get(i - 1).getUgol();
        float x1 = x;
        float y1 = y;
        // On the last index the chord's end is replaced by point 0's wall coordinates.
        if (i == todoPointList.size() - 1) {
            x1 = todoPointList.get(0).getX();
            y1 = todoPointList.get(0).getY();
        }
        // For an inward (isVnutr) arc the height is negated, so the oval below shrinks instead of
        // growing.
        if (todoPointList.get(i - 1).isVnutr()) {
            visota = -visota;
        }
        // The centre distance uses the wall edge's radius and its measured razmer, both times
        // hmax, not lenCoord; lenCoord only scales the normal direction inside searshX and
        // searshY.
        float v1 = searshX(xLast, yLast, x1, y1, lenCoord, centerToChordDistance(todoPointList.get(i - 1).getRadius() * hmax, todoPointList.get(i - 1).getRazmer() * hmax), todoPointList.get(i - 1).isVnutr());
        float v2 = searshY(xLast, yLast, x1, y1, lenCoord, centerToChordDistance(todoPointList.get(i - 1).getRadius() * hmax, todoPointList.get(i - 1).getRazmer() * hmax), todoPointList.get(i - 1).isVnutr());
        // Angles come from the offset chord ends and the centre, with the unshifted wall radius.
        float startUgol = (float) startUgol1(xLast, yLast, x1, y1, v1, v2, todoPointList.get(i - 1).getRadius() * hmax);
        float sweepUgol = (float) sweetUgol1(xLast, yLast, x1, y1, v1, v2, todoPointList.get(i - 1).getRadius() * hmax, todoPointList.get(i - 1).isVnutr());

        // Oval half-size is (radius + visota / 2) * hmax: radius 100, visota 10 and hmax 2 give
        // 210, or 190 for an inward arc. forceMoveTo false joins the arc to linePath's current end
        // with a straight line.
        linePath.arcTo((float) (v1 - ((todoPointList.get(i - 1).getRadius() + (visota / 2)) * hmax)), (float) (v2 - (todoPointList.get(i - 1).getRadius() + (visota / 2)) * hmax),
                (float) (v1 + (todoPointList.get(i - 1).getRadius() + (visota / 2)) * hmax), (float) (v2 + (todoPointList.get(i - 1).getRadius() + (visota / 2)) * hmax),
                startUgol, sweepUgol, false);


    }


    private void duga(List<TodoPoint> todoPointList, Canvas canvas, int n, Path path2, double todo, Paint linePaint,
                      Path path, Path sherteg) {

        TodoPoint tp1 = todoPointList.get(n - 1);
        TodoPoint tp2 = todoPointList.get(n);

        // Here the chord is the real pixel distance, where dugaUroven uses the measured razmer.
        double lenCoord = pointDistance(tp1.getX(), tp1.getY(), tp2.getX(), tp2.getY());

        // Centre x and y are found separately, both along the same normal to the chord.
        float v1 = searshX(tp1.getX(), tp1.getY(), tp2.getX(), tp2.getY(), lenCoord, centerToChordDistance(tp1.getRadius() * todo, lenCoord), tp1.isVnutr());
        //Ищем координату U по Y
        float v2 = searshY(tp1.getX(), tp1.getY(), tp2.getX(), tp2.getY(), lenCoord, centerToChordDistance(tp1.getRadius() * todo, lenCoord), tp1.isVnutr());

        float startUgol = (float) startUgol1(tp1.getX(), tp1.getY(), tp2.getX(), tp2.getY(), v1, v2, tp1.getRadius() * todo);
        // tp1.isVnutr() picks the sweep's sign in the general case, matching the side the centre
        // was placed on.
        float sweepUgol = (float) sweetUgol1(tp1.getX(), tp1.getY(), tp2.getX(), tp2.getY(), v1, v2, tp1.getRadius() * todo, tp1.isVnutr());

        // All three paths get the same arc; forceMoveTo false links each to its current point with
        // a line if the arc starts elsewhere.
        path.arcTo((float) (v1 - tp1.getRadius() * todo), (float) (v2 - tp1.getRadius() * todo),
                (float) (v1 + tp1.getRadius() * todo), (float) (v2 + tp1.getRadius() * todo),
                startUgol, sweepUgol, false);
        path2.arcTo((float) (v1 - tp1.getRadius() * todo), (float) (v2 - tp1.getRadius() * todo),
                (float) (v1 + tp1.getRadius() * todo), (float) (v2 + tp1.getRadius() * todo),
                startUgol, sweepUgol, false);
        sherteg.arcTo((float) (v1 - tp1.getRadius() * todo), (float) (v2 - tp1.getRadius() * todo),
                (float) (v1 + tp1.getRadius() * todo), (float) (v2 + tp1.getRadius() * todo),
                startUgol, sweepUgol, false);

        // Straight chord in linePaint, drawn directly on the canvas, showing the edge under the
        // curve.
        canvas.drawLine(tp2.getX(), tp2.getY(), tp1.getX(), tp1.getY(), linePaint);

        // Scratch path for measuring: arcTo with forceMoveTo true starts the contour at the arc's
        // first point, so the measured contour is the arc itself.
        Path path3 = new Path();
        path3.moveTo(todoPointList.get(n - 1).getX(), tp1.getY());

        // Same oval and angles as the outline arc, so the measured length matches what was drawn.
        path3.arcTo((float) (v1 - tp1.getRadius() * todo), (float) (v2 - tp1.getRadius() * todo), (float) (v1 + tp1.getRadius() * todo), (float) (v2 + tp1.getRadius() * todo), startUgol, sweepUgol, true);
        float[] gett = new float[2];
        PathMeasure pathMeasure = new PathMeasure(path3, false);
        float distance = (float) (pathMeasure.getLength() - ((tp1.getRazmerDuga() * todo) / 2));
        Matrix matrix = new Matrix();
        boolean get = pathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        gett = new float[2];
        float[] getV = new float[2];
        // getPosTan writes the x and y at that distance into gett; PathMeasure clamps the distance
        // to the contour, so a value past either end gives that end point.
        pathMeasure.getPosTan(distance, gett, getV);
        // The stored size is razmerDuga truncated to int.
        pointList.add(new TodoDugaRazmer(gett[0], gett[1], (int) tp1.getRazmerDuga()));
        path3.reset();
        boolean isClose = pathMeasure.isClosed();

    }

    /**
     * Same procedure as duga for the closing edge from point n back to point 0, using point n's
     * radius, isVnutr and razmerDuga.
     */
    private void dugaC(List<TodoPoint> todoPointList, Canvas canvas, int n, Path path2, double todo, Paint linePaint,
                       Path path, Path sherteg) {

        // Chord from the last point to point 0 in pixels.
        double lenCoord = pointDistance(todoPointList.get(n).getX(), todoPointList.get(n).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY());

        float v1 = searshX(todoPointList.get(n).getX(), todoPointList.get(n).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), lenCoord, centerToChordDistance(todoPointList.get(n).getRadius() * todo, lenCoord), todoPointList.get(n).isVnutr());
        //Ищем координату U по Y
        float v2 = searshY(todoPointList.get(n).getX(), todoPointList.get(n).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), lenCoord, centerToChordDistance(todoPointList.get(n).getRadius() * todo, lenCoord), todoPointList.get(n).isVnutr());

        float startUgol = (float) startUgol1(todoPointList.get(n).getX(), todoPointList.get(n).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), v1, v2, todoPointList.get(n).getRadius() * todo);
        float sweepUgol = (float) sweetUgol1(todoPointList.get(n).getX(), todoPointList.get(n).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), v1, v2, todoPointList.get(n).getRadius() * todo, todoPointList.get(n).isVnutr());

        path.arcTo((float) (v1 - todoPointList.get(n).getRadius() * todo), (float) (v2 - todoPointList.get(n).getRadius() * todo),
                (float) (v1 + todoPointList.get(n).getRadius() * todo), (float) (v2 + todoPointList.get(n).getRadius() * todo),
                startUgol, sweepUgol, false);

        path2.arcTo((float) (v1 - todoPointList.get(n).getRadius() * todo), (float) (v2 - todoPointList.get(n).getRadius() * todo),
                (float) (v1 + todoPointList.get(n).getRadius() * todo), (float) (v2 + todoPointList.get(n).getRadius() * todo),
                startUgol, sweepUgol, false);
        sherteg.arcTo((float) (v1 - todoPointList.get(n).getRadius() * todo), (float) (v2 - todoPointList.get(n).getRadius() * todo),
                (float) (v1 + todoPointList.get(n).getRadius() * todo), (float) (v2 + todoPointList.get(n).getRadius() * todo),
                startUgol, sweepUgol, false);

        // Guide chord of the closing edge, in linePaint.
        canvas.drawLine(todoPointList.get(0).getX(), todoPointList.get(0).getY(), todoPointList.get(n).getX(), todoPointList.get(n).getY(), linePaint);

        Path path3 = new Path();
        path3.moveTo(todoPointList.get(n).getX(), todoPointList.get(n).getY());

        path3.arcTo((float) (v1 - todoPointList.get(n).getRadius() * todo), (float) (v2 - todoPointList.get(n).getRadius() * todo), (float) (v1 + todoPointList.get(n).getRadius() * todo), (float) (v2 + todoPointList.get(n).getRadius() * todo), startUgol, sweepUgol, true);
        float[] gett = new float[2];
        PathMeasure pathMeasure = new PathMeasure(path3, false);
        float distance = (float) (pathMeasure.getLength() - ((todoPointList.get(n).getRazmerDuga() * todo) / 2));
        Matrix matrix = new Matrix();
        boolean get = pathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        gett = new float[2];
        float[] getV = new float[2];
        pathMeasure.getPosTan(distance, gett, getV);
        pointList.add(new TodoDugaRazmer(gett[0], gett[1], (int) todoPointList.get(n).getRazmerDuga()));
        path3.reset();
        boolean isClose = pathMeasure.isClosed();

    }


    /**
     * Euclidean distance computed in float and widened on return; (0,0) to (3,4) gives 5.
     */
    private double pointDistance(float x1, float y1, float x2, float y2) {
        float xDelta = x1 - x2;
        float yDelta = y1 - y2;

        return Math.sqrt(xDelta * xDelta + yDelta * yDelta);
    }

    /**
     * Distance from a circle's centre to the midpoint of a chord, sqrt(r² - (c/2)²): radius 5 and
     * chord 8 give 3. Math.abs keeps the result real when the chord is longer than the diameter,
     * so radius 4 and chord 10 give sqrt(|16 - 25|) = 3 instead of NaN.
     */
    private double centerToChordDistance(double radius, double lenChord) {
        double len = lenChord / 2;

        return Math.sqrt(Math.abs(radius
                * radius - len * len));
    }


    //Начальный угол дуги в градусах для Path.arcTo
    private double startUgol1(float x1, float y1, float x2, float y2, float v1, float v2, double radius) {
        // Returns the angle of (x1, y1) around the centre (v1, v2), in degrees, measured the way
        // Path.arcTo does on a y-down canvas. Horizontal and vertical chords are handled first
        // with acos of the x offset over the radius, the sign set by the centre's side or the
        // chord's direction.
        double startAngle = 0;
        // Horizontal chord running right with the centre below the start (larger y): the start is
        // above the centre, so the angle is negative. Start (0,0), centre (4,3), radius 5 give
        // acos(-4 / 5) = 143.13, returned as -143.13.
        if (x1 < x2 && y1 == y2 && v2 > y1) {
            startAngle = Math.toDegrees(Math.acos((x1 - v1) / radius));
            return -startAngle;
        }
        // Same chord with the centre above: centre (4,-3) gives +143.13.
        if (x1 < x2 && y1 == y2 && v2 < y1) {
            startAngle = Math.toDegrees(Math.acos((x1 - v1) / radius));
            return startAngle;
        }
        // Horizontal chord running left follows the same rule: negative when the centre is below,
        // positive when above.
        if (x1 > x2 && y1 == y2 && v2 > y1) {
            startAngle = Math.toDegrees(Math.acos((x1 - v1) / radius));
            return -startAngle;
        }
        if (x1 > x2 && y1 == y2 && v2 < y1) {
            startAngle = Math.toDegrees(Math.acos((x1 - v1) / radius));
            return startAngle;
        }
        // Vertical chord: the sign follows the chord's direction, negative when it runs down the
        // screen and positive when it runs up.
        if (x2 == x1 && y1 < y2) {
            startAngle = Math.toDegrees(Math.acos((x1 - v1) / radius));
            return -startAngle;
        }
        if (x2 == x1 && y1 > y2) {
            startAngle = Math.toDegrees(Math.acos((x1 - v1) / radius));
            return startAngle;
        }

        // General case: atan of the slope folded to its absolute value, then placed in a quadrant
        // by the signs of x1 - v1 and v2 - y1. Start (0,0) and centre (10,10) give atan(1) =
        // 0.785; x1 - v1 < 0 gives pi - 0.785 = 2.356, v2 - y1 > 0 keeps its sign, and the method
        // returns -135 degrees.
        double angle = Math.atan((y1 - v2) / (x1 - v1));
        if (angle < 0) {
            angle = 0 - angle;
        }
        // 1.5708 and 3.14159 are pi / 2 and pi to five decimals; an angle of exactly 0 takes the
        // else branch and is kept as it is.
        if (angle < 1.5708 && angle > 0) {
            if ((x1 - v1) < 0) {
                startAngle = 3.14159 - angle;
                if ((v2 - y1) < 0) {
                    startAngle = -startAngle;
                }
            } else {
                if ((v2 - y1) < 0) {
                    startAngle = 0 - angle;
                } else {
                    startAngle = 0 + angle;
                }
            }
        } else {
            startAngle = angle;
        }

        if (angle > 1.5708 && angle < 3.14159) {
            startAngle = -startAngle;
        }
        if (angle > 3.14159 && angle < 4.71239) {
            startAngle = 3.14159 - startAngle;
        }

        if (angle > 4.71239) {
            startAngle = startAngle - 3.14159;
        }
        // Negated because the quadrant logic measures with y pointing up, while arcTo's angles
        // grow clockwise on screen.
        return -Math.toDegrees(startAngle);
    }

    //Угол развёртки дуги в градусах для Path.arcTo
    private double sweetUgol1(float x1, float y1, float x2, float y2, float v1, float v2, double lenChord, boolean isInvert) {
        // Returns the signed sweep in degrees from (x1, y1) to (x2, y2) around (v1, v2). The
        // lenChord parameter is used as the radius, and isInvert sets the sign in the general
        // case. The magnitude is the angle between the two radius vectors, from acos of their
        // normalised dot product or from twice an atan, so it never exceeds 180.
        double sweepAngle = 0;
        double startAngle = Math.toDegrees(Math.acos((x1 - v1) / lenChord));
        // Horizontal chord running right: positive sweep unless the centre is above (v2 < y1).
        // Start (0,0), end (8,0), centre (4,3): vectors (-4,-3) and (4,-3) give dot -16 + 9 = -7,
        // lengths 5 and 5, acos(-0.28) = 106.26, returned as +106.26.
        if (x1 < x2 && y1 == y2) {
            double sqrt1 = Math.sqrt(Math.pow(x1 - v1, 2) + Math.pow(y1 - v2, 2));
            double sqrt2 = Math.sqrt(Math.pow((x2 - v1), 2) + Math.pow((y2 - v2), 2));
            double scal = (x1 - v1) * (x2 - v1) + (y1 - v2) * (y2 - v2);
            if (x1 < x2 && y1 == y2 && v2 < y1) {
                sweepAngle = Math.toDegrees(Math.acos((scal / (sqrt1 * sqrt2))));
                return -sweepAngle;
            }
            sweepAngle = Math.toDegrees(Math.acos((scal / (sqrt1 * sqrt2))));
            return sweepAngle;
        } else if (x1 > x2 && y1 == y2) {
            double sqrt1 = Math.sqrt(Math.pow(x1 - v1, 2) + Math.pow(y1 - v2, 2));
            double sqrt2 = Math.sqrt(Math.pow((x2 - v1), 2) + Math.pow((y2 - v2), 2));
            double scal = (x1 - v1) * (x2 - v1) + (y1 - v2) * (y2 - v2);
            if (v2 < y1) {
                sweepAngle = Math.toDegrees(Math.acos((scal / (sqrt1 * sqrt2))));
                return sweepAngle;
            }
            sweepAngle = Math.toDegrees(Math.acos((scal / (sqrt1 * sqrt2))));
        } else if (x2 == x1) {
            sweepAngle = Math.atan((y1 - v2) / (x1 - v1));
            sweepAngle = Math.toDegrees(sweepAngle);
            return -sweepAngle * 2;
        } else {

            // Any other chord: the unsigned angle between the radius vectors, negated when
            // isInvert is true.
            double sqrt1 = Math.sqrt(Math.pow((x1 - v1), 2) + Math.pow((y1 - v2), 2));
            double angle23 = Math.atan((y2 - v2) / (x2 - v1));
            double angle = Math.toDegrees(Math.atan2(x1 * y2 - x2 * y1, x1 * x2 + y1 * y2));
            double sqrt2 = Math.sqrt(Math.pow((x2 - v1), 2) + Math.pow((y2 - v2), 2));
            double scal = (x1 - v1) * (x2 - v1) + (y1 - v2) * (y2 - v2);
            double acos = Math.acos(scal / (sqrt1 * sqrt2));
            if (isInvert) {
                sweepAngle = Math.toDegrees(acos);
                return -sweepAngle;
            }
            sweepAngle = Math.toDegrees(acos);
            return sweepAngle;

        }

        return -sweepAngle;
    }

    /**
     * Renderer that flattens arcs. It rebuilds listP from the ceiling points, inserting seven
     * sampled points on each arc edge, then draws the outline as colour-coded straight segments
     * between listP entries, diagonals, names, notes legend and edge lengths, the level line over
     * listP, the items legend and arc labels. text1, inSize and hatch switch styles: null is the
     * default and "1" the alternative, while other values hide names (text1) or labels (inSize,
     * hatch). On return listP holds the outline entries followed by one entry per item point.
     */
    public void shertegNew(Canvas canvas, Path path2, Path path3, Path linePath, Paint fillPaint, Paint labelPaint,
                           Paint textPaint, Paint rectPaint, Paint linePaint, Paint linePathPaint, Paint textDiagonalPaint,
                           Paint textDiagonalPaint2, int rabmerXY, int canvasWidth, TodoCeilings ceilings, boolean isDiagonal,
                           boolean isSize, boolean isName2, Path sherteg, Paint sheterkLine, Paint circlePaint, TodoUroven todoUroven,
                           boolean isInvert, List<TodoNamenklatura> todoNamenklaturaList, String[] texts, List<TodoPpach> listP, String text1, String inSize, String hatch) {

        // listP belongs to the caller and is rebuilt from scratch on each call.
        listP.clear();
        // path is reused as a one-segment scratch path in the outline pass.
        Path path = new Path();
        Paint Arcpaint = new android.graphics.Paint();
        Paint Circlepaint = new android.graphics.Paint();
        Paint transpentPaint = new android.graphics.Paint();
        Circlepaint.setColor(Color.GRAY);
        transpentPaint.setStyle(Paint.Style.STROKE);
        Arcpaint.setStrokeWidth(canvas.getWidth() / 150);
        Arcpaint.setStyle(Paint.Style.STROKE);
        transpentPaint.setAlpha(0);

        List<TodoP> uroven = new ArrayList<>();

        Path pathPoints = new Path();

        // Same scale as in sherteg: first edge's pixel length over point 0's razmer, 0 when that
        // razmer is 0.
        double Hmax = 0;
        //Определение масштаба отрисовки
        if (ceilings.getTodoPointList().size() > 0) {
            if (ceilings.getTodoPointList().get(0).getRazmer() != 0) {
                double dPoint = Math.abs(Math.sqrt((Math.pow(ceilings.getTodoPointList().get(0).getY() - ceilings.getTodoPointList().get(1).getY(), 2) + Math.pow(ceilings.getTodoPointList().get(0).getX() - ceilings.getTodoPointList().get(1).getX(), 2))));
                Hmax = dPoint / ceilings.getTodoPointList().get(0).getRazmer();
            }
        }

        //Предварительная обработка дуг
        int prednacher = 0;
        // prednacher and serednacher are listP indices of the level's start and end. Arc samples
        // shift ceiling points along listP: with an arc on edge 0, ceiling point 1 sits at listP
        // index 8 (point 0, seven samples, then point 1).
        int serednacher = 0;
        for (int i = 0; i < ceilings.getTodoPointList().size(); i++) {

            if (todoUroven != null) {
                if (i == todoUroven.getOne()) {
                    // At i == getOne this first takes the index of the previous listP entry; the
                    // block after the add below replaces it with the current point's index
                    // whenever getOne is not 0.
                    prednacher = listP.size() - 1;
                }

            }

            TodoPoint td = ceilings.getTodoPointList().get(i);
            // Default style only: a filled dot for corners with a nonzero angle and a ring in
            // path3, drawn later with rectPaint.
            if (text1 == null) {
                if (td.getUgol() != 0) {
                    canvas.drawCircle(td.getX(), td.getY(), canvasWidth / 60, fillPaint);
                }
                path3.addCircle(td.getX(), td.getY(), canvasWidth / 55, Path.Direction.CCW);
            }
            TodoPpach todoPpach = new TodoPpach();

            todoPpach.setX(ceilings.getTodoPointList().get(i).getX());
            todoPpach.setY(ceilings.getTodoPointList().get(i).getY());
            todoPpach.setRazmer(ceilings.getTodoPointList().get(i).getRazmer());
            todoPpach.setName(ceilings.getTodoPointList().get(i).getName());
            // The angle is stored as a string and parsed back with Double.parseDouble in the level
            // loop.
            todoPpach.setUgolP(String.valueOf(ceilings.getTodoPointList().get(i).getUgol()));
            todoPpach.setColor(ceilings.getTodoPointList().get(i).getColor());
            listP.add(todoPpach);

            // Level end: its listP index when getTwu is above getOne, the raw ceiling index getTwu
            // when the section wraps below getOne, and 0 when getTwu is 0, which the level loop
            // reads as running to the end.
            if (todoUroven != null) {
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() > todoUroven.getOne()) && i == todoUroven.getTwu()) {
                    serednacher = listP.size() - 1;
                }
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() < todoUroven.getOne()) && i == todoUroven.getTwu()) {
                    serednacher = todoUroven.getTwu();
                }
                if (todoUroven.getTwu() == 0) {
                    serednacher = 0;
                }
                // Level start: 0 when getOne is 0, else the entry just added for point getOne.
                if (todoUroven.getOne() == 0) {
                    prednacher = 0;
                } else {
                    if (todoUroven.getOne() == i) {
                        prednacher = listP.size() - 1;
                    }
                }
            }

            // Arc edge from point i to the next point, or to point 0 for the last one:
            // addPointDuga appends seven samples to listP right after point i, and the chord goes
            // into linePath.
            if (ceilings.getTodoPointList().get(i).getRazmerDuga() != 0) {
                TodoPoint todoPoint1 = ceilings.getTodoPointList().get(i);
                TodoPoint todoPoint2 = ceilings.getTodoPointList().get(0);
                if (i != ceilings.getTodoPointList().size() - 1) {
                    todoPoint2 = ceilings.getTodoPointList().get(i + 1);
                }
                addPointDuga(todoPoint1, todoPoint2, Hmax, ceilings.getTodoPointList(), listP, null, texts);
                linePath.moveTo(todoPoint1.getX(), todoPoint1.getY());
                linePath.lineTo(todoPoint2.getX(), todoPoint2.getY());
            }

        }
        // Outline pass over listP. With isSherteg each entry draws one segment to the next in its
        // own colour, the last wrapping to entry 0, and sherteg collects the whole polyline;
        // otherwise open segments accumulate in path2 with no wrap.
        for (int i = 0; i < listP.size(); i++) {

            if (ceilings.isSherteg()) {

                // Colour 0 means unset and falls back to fillPaint's colour.
                if (listP.get(i).getColor() != 0) {
                    Arcpaint.setColor(listP.get(i).getColor());

                } else {
                    Arcpaint.setColor(fillPaint.getColor());
                }
                path.reset();
                path.moveTo(listP.get(i).getX(), listP.get(i).getY());

                // The last entry connects back to entry 0, closing the drawn outline.
                if (i == listP.size() - 1) {
                    path.lineTo(listP.get(0).getX(), listP.get(0).getY());
                } else {
                    path.lineTo(listP.get(i + 1).getX(), listP.get(i + 1).getY());
                }


                // sherteg gets a move at entry 0 and a line to each later entry; the edge back to
                // entry 0 comes from close() after the loop.
                if (i == 0) {
                    sherteg.moveTo(listP.get(i).getX(), listP.get(i).getY());
                } else {
                    sherteg.lineTo(listP.get(i).getX(), listP.get(i).getY());
                }


                // Default style draws two small vertex dots, radius canvasWidth / 395 and / 400.
                if (text1 == null) {
                    if (listP.get(i).getUgolP() != null) {
                        canvas.drawCircle(listP.get(i).getX(), listP.get(i).getY(), canvasWidth / 395, fillPaint);
                    }

                    canvas.drawCircle(listP.get(i).getX(), listP.get(i).getY(), canvasWidth / 400, Arcpaint);

                } else {
                    // Other text1 values draw a filled square of half-side canvasWidth / 288; a
                    // 1080-pixel width gives 3 by integer division.
                    float modif = canvasWidth / 288;
                    canvas.drawRect(new RectF(listP.get(i).getX() - modif, listP.get(i).getY() - modif, listP.get(i).getX() + modif, listP.get(i).getY() + modif), fillPaint);
                }
                canvas.drawPath(path, Arcpaint);

            } else {
                // Without isSherteg, path2 keeps growing and is redrawn after each addition.
                path2.moveTo(listP.get(i).getX(), listP.get(i).getY());
                if (i + 1 < listP.size()) {
                    path2.lineTo(listP.get(i + 1).getX(), listP.get(i + 1).getY());
                }
                canvas.drawPath(path2, Arcpaint);
            }
        }
        // Closing sherteg adds the edge from the last listP entry back to entry 0.
        if (ceilings.isSherteg()) {
            sherteg.close();
        }
        canvas.drawPath(sherteg, sheterkLine);
        Arcpaint.setColor(fillPaint.getColor());
        // Diagonals are drawn and labelled when inSize is null (textDiagonalPaint) or "1"
        // (textDiagonalPaint2); only in that case are they added to linePath.
        if (inSize == null || (inSize != null && inSize.equals("1"))) {
            Paint dugaRazmerPain = new Paint();
            if (inSize == null) {
                dugaRazmerPain = textDiagonalPaint;
            } else {
                dugaRazmerPain = textDiagonalPaint2;
            }
            for (int i = 0; i < ceilings.getTodoDiagonalList().size(); i++) {
                TodoPoint todtoPoint1 = ceilings.getTodoPointList().get(ceilings.getTodoDiagonalList().get(i).getOne() - 1);
                TodoPoint todtoPoint2 = ceilings.getTodoPointList().get(ceilings.getTodoDiagonalList().get(i).getTwu() - 1);
                linePath.moveTo(todtoPoint1.getX(), todtoPoint1.getY());
                linePath.lineTo(todtoPoint2.getX(), todtoPoint2.getY());
                String otvet;
                // Whole values print without decimals and others with one decimal in the default
                // locale: 12.0 gives "12", 12.75 gives "12.8".
                if (ceilings.getTodoDiagonalList().get(i).getRazmer() % 1.0 == 0.0) {
                    otvet = String.valueOf((int) ceilings.getTodoDiagonalList().get(i).getRazmer());
                } else {
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    otvet = String.format("%.1f", ceilings.getTodoDiagonalList().get(i).getRazmer());
                }

                // The box behind the label is filled with linePaint here, where sherteg used
                // rectPaint.
                canvas.drawRect((todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todtoPoint1.getX() + todtoPoint2.getX()) / 2 + (dugaRazmerPain.measureText(otvet) / 2)), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
                canvas.drawText(otvet, (todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, dugaRazmerPain);
            }
        }
        // linePath now holds the arc chords and, when shown, the diagonals.
        canvas.drawPath(linePath, linePathPaint);
        // path3 rings are drawn with rectPaint in this renderer.
        canvas.drawPath(path3, rectPaint);
        int modificarotX = canvasWidth / 40;
        float textSize = (float) (canvas.getHeight() / 11.5);
        // Per ceiling point: notes legend entry, name and edge length, laid out as in sherteg.
        for (int i = 0; i < ceilings.getTodoPointList().size(); i++) {
            TodoPoint todoPoint = ceilings.getTodoPointList().get(i);

            Paint labelPaintPrimeshanie = new Paint();
            labelPaintPrimeshanie.setStrokeWidth(canvasWidth / 80);
            if (ceilings.getTodoPointList().get(i).getPrimeshanie() != null) {
                labelPaintPrimeshanie.setColor(ceilings.getTodoPointList().get(i).getColor());
                canvas.drawCircle(canvasWidth / 45, (canvas.getHeight() / 12) + textSize, canvasWidth / 60, labelPaintPrimeshanie);
                canvas.drawText(ceilings.getTodoPointList().get(i).getPrimeshanie(), modificarotX + canvasWidth / 48, (float) (canvas.getHeight() / 11.5 + textSize), textDiagonalPaint);
                labelPaintPrimeshanie.setColor(Color.WHITE);
                canvas.drawText(ceilings.getTodoPointList().get(i).getNameLines(), (float) (canvasWidth / 71.56), (float) (canvas.getHeight() / 11.36 + textSize), labelPaintPrimeshanie);
                textSize += (float) (canvasWidth / 30);
            }
            // text1 null draws names with labelPaint beside the point; "1" draws them at the point
            // with textPaint; other values draw no names.
            if (text1 == null) {
                canvas.drawText(todoPoint.getName(), todoPoint.getX() - canvasWidth / 94, todoPoint.getY() + canvasWidth / 86, labelPaint);
            } else {
                if (text1.equals("1")) {
                    canvas.drawText(todoPoint.getName(), todoPoint.getX(), todoPoint.getY(), textPaint);
                }
            }
            String text;
            // hatch null or "1" shows edge lengths with the matching paint; other values hide
            // them.
            if (hatch == null || (hatch != null && hatch.equals("1"))) {
                Paint dugaRazmerPain = new Paint();
                if (hatch == null) {
                    dugaRazmerPain = textDiagonalPaint;
                } else {
                    dugaRazmerPain = textDiagonalPaint2;
                }

                // Edge labels use ceiling points, not listP, so an arc edge's label sits at its
                // chord midpoint; the last point pairs with point 0.
                if (todoPoint.getRazmer() != 0 && i < ceilings.getTodoPointList().size() - 1) {
                    TodoPoint todtoPoint2 = ceilings.getTodoPointList().get(i + 1);
                    if (todoPoint.getRazmer() % 1.0 == 0.0) {
                        text = String.valueOf((int) todoPoint.getRazmer());
                    } else {
                        text = String.format("%.1f", todoPoint.getRazmer());
                    }
                    canvas.drawRect((todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todoPoint.getX() + todtoPoint2.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2)), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
                    canvas.drawText(text, (todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                } else {
                    if (todoPoint.getRazmer() != 0) {
                        if (todoPoint.getRazmer() % 1.0 == 0.0) {
                            text = String.valueOf((int) todoPoint.getRazmer());
                        } else {
                            text = String.format("%.1f", todoPoint.getRazmer());
                        }
                        canvas.drawRect((ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) - rabmerXY, (ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) + rabmerXY, linePaint);
                        canvas.drawText(text, (ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                    }
                }
            }
        }

        // Level line over listP, skipped when getOne is not a valid ceiling index.
        if (todoUroven != null) {
            // Arc samples carry angle 180, so angleC becomes 90 and v equals visota * Hmax, a
            // plain shift perpendicular to the direction toward the next entry.
            if (todoUroven.getOne() < ceilings.getTodoPointList().size()) {
                for (int i = 0; i < listP.size(); i++) {
                    TodoPpach todoPpach = listP.get(i);
                    System.out.println("listP-------------" + listP.get(i).getName());
                    // Section start, with the direction taken from the next listP entry; for the
                    // last entry get(i + 1) throws and the catch wraps to entry 0.
                    if (i == prednacher) {
                        double angle = 0;
                        try {
                            angle = (float) Math.atan2((todoPpach.getY() - listP.get(i + 1).getY()),
                                    (todoPpach.getX() - listP.get(i + 1).getX()));
                        } catch (Exception ex) {
                            angle = (float) Math.atan2((listP.get(i).getY() - listP.get(0).getY()),
                                    (listP.get(i).getX() - listP.get(0).getX()));
                        }


                        // Corner half-angle from the stored string; isInvert selects the other
                        // side as in sherteg.
                        double angleC = 0;
                        if (!isInvert) {
                            angleC = (360 - Double.parseDouble(todoPpach.getUgolP())) / 2;
                        } else {
                            angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                        }

                        double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                        double angleVisota = Math.toRadians(angleC);
                        if (isInvert) {
                            angleVisota = -angleVisota;
                        }
                        double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                        double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                        // getOne equal to getTwu starts at the offset point only; otherwise a
                        // stroke joins the wall point to it.
                        if (todoUroven.getOne() == todoUroven.getTwu()) {
                            pathPoints.moveTo((float) x, (float) y);

                        } else {
                            pathPoints.moveTo(todoPpach.getX(), todoPpach.getY());
                            pathPoints.lineTo((float) x, (float) y);
                        }
                    } else {
                        // Entries after the start qualify up to serednacher, or all remaining
                        // entries when serednacher is 0.
                        if ((i > prednacher && ((i < (serednacher + 1) && serednacher != 0) || serednacher == 0))) {

                            double angleC = 0;
                            if (!isInvert) {
                                angleC = (360 - Double.parseDouble(todoPpach.getUgolP())) / 2;

                            } else {
                                angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                            }
                            double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                            double angleVisota = Math.toRadians(angleC);
                            if (isInvert) {
                                angleVisota = -angleVisota;
                            }
                            // Before the last entry, the next entry sets the direction.
                            if (i < listP.size() - 1) {
                                double angle = (float) Math.atan2((todoPpach.getY() - listP.get(i + 1).getY()),
                                        (todoPpach.getX() - listP.get(i + 1).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathPoints.lineTo((float) x, (float) y);
                                // Reaching serednacher returns the line to the wall point, ending
                                // the section.
                                if (i == serednacher) {
                                    pathPoints.lineTo(todoPpach.getX(), todoPpach.getY());
                                }
                            } else {

                                double angle = (float) Math.atan2((todoPpach.getY() - listP.get(0).getY()),
                                        (todoPpach.getX() - listP.get(0).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathPoints.lineTo((float) (x), (float) y);
                                // A section that runs to the end (serednacher 0) without starting
                                // at entry 0 continues to entry 0's offset, using the last entry's
                                // direction, and then to entry 0 itself.
                                if (serednacher == 0) {
                                    if (serednacher != prednacher) {

                                        x = listP.get(0).getX() - v * Math.cos(angle - angleVisota);
                                        y = listP.get(0).getY() - v * Math.sin(angle - angleVisota);
                                        pathPoints.lineTo((float) (x), (float) y);
                                        pathPoints.lineTo(listP.get(0).getX(), listP.get(0).getY());
                                    }
                                }
                            }
                        }

                    }
                }
                // getOne and getTwu both 0 cover the whole outline, so the level path is closed.
                if (todoUroven.getTwu() == todoUroven.getOne() && todoUroven.getOne() == 0) {
                    pathPoints.close();
                }
                // Here the level line is drawn with fillPaint.
                canvas.drawPath(pathPoints, fillPaint);
            }
        }


        //Рисуем объекты, имеющие тип инвент. номер
        int modificator = canvasWidth / 15;
        // Items are drawn in their own colour, or fillPaint's when 0. Each item point is appended
        // to listP, named item name plus index, after the level loop has finished reading listP.
        for (TodoNamenklatura todoNamenklatura : todoNamenklaturaList) {
            Paint namenklaturaLine = new Paint();
            namenklaturaLine.setTextSize(canvasWidth / 35);
            namenklaturaLine.setStrokeWidth(canvasWidth / 150);

            if (todoNamenklatura.getColor() != 0) {
                namenklaturaLine.setColor(todoNamenklatura.getColor());
            } else {
                namenklaturaLine.setColor(fillPaint.getColor());
            }
            for (int i = 0; i < todoNamenklatura.getPointList().size(); i++) {
                namenklaturaLine.setStyle(Paint.Style.FILL_AND_STROKE);
                // Type "4" is a polyline through its points with a small dot at each one.
                if (todoNamenklatura.getTip().equals("4")) {
                    if (i < todoNamenklatura.getPointList().size() - 1) {
                        canvas.drawLine(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(), todoNamenklatura.getPointList().get(i + 1).getX(), todoNamenklatura.getPointList().get(i + 1).getY(), namenklaturaLine);
                    }

                    canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                            canvas.getWidth() / 195, namenklaturaLine);
                    canvas.drawPoint(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(), namenklaturaLine);

                    // Line items still add every point to listP.
                    TodoPpach todoPpach = new TodoPpach();
                    todoPpach.setX(todoNamenklatura.getPointList().get(i).getX());
                    todoPpach.setY(todoNamenklatura.getPointList().get(i).getY());
                    todoPpach.setName(todoNamenklatura.getName() + i);
                    listP.add(todoPpach);
                } else {

                    if (todoNamenklatura.getTip().equals("3")) {
                        namenklaturaLine.setStyle(Paint.Style.FILL_AND_STROKE);
                        canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                                canvas.getWidth() / 75, namenklaturaLine);
                    }
                    // Type "2" is a stroked ring of radius width / 50 around a filled dot of
                    // radius width / 90; type "3" above is a filled circle of radius width / 75.
                    if (todoNamenklatura.getTip().equals("2")) {
                        namenklaturaLine.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                                canvas.getWidth() / 50, namenklaturaLine);
                        namenklaturaLine.setStyle(Paint.Style.FILL_AND_STROKE);
                        canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                                canvas.getWidth() / 90, namenklaturaLine);
                    }
                    // Type "1" is a stroked rounded square of half-side canvasWidth / 40, centred
                    // on the point.
                    if (todoNamenklatura.getTip().equals("1")) {
                        namenklaturaLine.setStyle(Paint.Style.STROKE);
                        canvas.drawRoundRect(todoNamenklatura.getPointList().get(i).getX() - canvasWidth / 40, todoNamenklatura.getPointList().get(i).getY() - canvasWidth / 40,
                                todoNamenklatura.getPointList().get(i).getX() + (canvasWidth / 40), todoNamenklatura.getPointList().get(i).getY() + (canvasWidth / 40), 7, 7,
                                namenklaturaLine);
                    }

                    TodoPpach todoPpach = new TodoPpach();
                    todoPpach.setX(todoNamenklatura.getPointList().get(i).getX());
                    todoPpach.setY(todoNamenklatura.getPointList().get(i).getY());
                    todoPpach.setName(todoNamenklatura.getName() + i);
                    listP.add(todoPpach);
                }
            }

            // Legend row for items that have points, drawn as a stroke-only symbol at a fixed x
            // near 50-90 pixels.
            if (todoNamenklatura.getPointList().size() > 0) {
                namenklaturaLine.setStyle(Paint.Style.STROKE);
                if (todoNamenklatura.getTip().equals("4")) {
                    canvas.drawLine(70, modificator, 90, modificator, namenklaturaLine);
                }
                if (todoNamenklatura.getTip().equals("3")) {
                    canvas.drawCircle(70, modificator, canvas.getWidth() / 80, namenklaturaLine);
                }
                if (todoNamenklatura.getTip().equals("2")) {
                    canvas.drawCircle(70, modificator, canvas.getWidth() / 80, namenklaturaLine);
                }
                if (todoNamenklatura.getTip().equals("1")) {

                    canvas.drawRect(50, modificator - (canvas.getWidth() / 110), 50 + (canvas.getWidth() / 40), modificator - (canvas.getWidth() / 110) + (canvas.getWidth() / 40),
                            namenklaturaLine);
                }
                // Type "4" rows show the quantity instead of the point count.
                if (!todoNamenklatura.getTip().equals("4")) {
                    canvas.drawText(" - " + todoNamenklatura.getName() + " - " + todoNamenklatura.getPointList().size(), 50 + (canvas.getWidth() / 40) + 50, (canvas.getWidth() / 80) + modificator, textDiagonalPaint);
                } else {
                    // getColishestvo is formatted with %.2f, so 3.456 gives "3.46".
                    canvas.drawText(" - " + todoNamenklatura.getName() + " - " + String.format(("%.2f"), todoNamenklatura.getColishestvo()), 50 + (canvas.getWidth() / 40) + 50, (canvas.getWidth() / 80) + modificator, textDiagonalPaint);
                }

                modificator += (int) (canvasWidth / 30);
            }
            if (todoNamenklatura.getTip().equals("4")) {
                System.out.println("td.getName-" + todoNamenklatura.getName() + " colPoint-" + todoNamenklatura.getPointList().size());
            }
        }
        // Arc labels: textDiagonalPaint by default, textDiagonalPaint2 for hatch "1", hidden for
        // other values.
        Paint dugaRazmerPain = textDiagonalPaint;
        if (hatch == null || (hatch != null && hatch.equals("1"))) {
            if (hatch != null) {
                dugaRazmerPain = textDiagonalPaint2;
            }
            // pointList also holds labels from earlier calls on this instance.
            for (TodoDugaRazmer td : pointList) {
                canvas.drawRect(td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() - rabmerXY, td.getX() + (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, linePaint);
                canvas.drawText(String.valueOf(td.getRazmer()), td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, dugaRazmerPain);
            }
        }
    }

    /**
     * Same drawing as shertegNew, with a second caller list listP_ALL that receives the ceiling
     * points and arc samples but not the item points. Arc samples come from addPointDugaEasy and
     * are named "ATR" plus a number instead of the ceiling point's name.
     */
    public void shertegNewEasy(Canvas canvas, Path path2, Path path3, Path linePath, Paint fillPaint, Paint labelPaint,
                               Paint textPaint, Paint rectPaint, Paint linePaint, Paint linePathPaint, Paint textDiagonalPaint,
                               Paint textDiagonalPaint2, int rabmerXY, int canvasWidth, TodoCeilings ceilings, boolean isDiagonal,
                               boolean isSize, boolean isName2, Path sherteg, Paint sheterkLine, Paint circlePaint, TodoUroven todoUroven,
                               boolean isInvert, List<TodoNamenklatura> todoNamenklaturaList, String[] texts, List<TodoPpach> listP, String text1, String inSize,
                               String hatch, List<TodoPpach> listP_ALL) {

        // Both caller lists are cleared, so listP_ALL ends up as listP without the item entries.
        listP.clear();
        listP_ALL.clear();
        Path path = new Path();
        Paint Arcpaint = new android.graphics.Paint();
        Paint Circlepaint = new android.graphics.Paint();
        Paint transpentPaint = new android.graphics.Paint();
        Circlepaint.setColor(Color.GRAY);
        transpentPaint.setStyle(Paint.Style.STROKE);
        Arcpaint.setStrokeWidth(canvas.getWidth() / 150);
        Arcpaint.setStyle(Paint.Style.STROKE);
        transpentPaint.setAlpha(0);

        List<TodoP> uroven = new ArrayList<>();

        Path pathPoints = new Path();

        // Same first-edge scale as the other renderers.
        double Hmax = 0;
        //Определение масштаба отрисовки
        if (ceilings.getTodoPointList().size() > 0) {
            if (ceilings.getTodoPointList().get(0).getRazmer() != 0) {
                double dPoint = Math.abs(Math.sqrt((Math.pow(ceilings.getTodoPointList().get(0).getY() - ceilings.getTodoPointList().get(1).getY(), 2) + Math.pow(ceilings.getTodoPointList().get(0).getX() - ceilings.getTodoPointList().get(1).getX(), 2))));
                Hmax = dPoint / ceilings.getTodoPointList().get(0).getRazmer();
            }
        }

        //Предварительная обработка дуг
        int prednacher = 0;
        // Level start and end indices in listP, worked out as in shertegNew.
        int serednacher = 0;
        for (int i = 0; i < ceilings.getTodoPointList().size(); i++) {

            if (todoUroven != null) {
                if (i == todoUroven.getOne()) {
                    prednacher = listP.size() - 1;
                }

            }

            TodoPoint td = ceilings.getTodoPointList().get(i);
            if (text1 == null) {
                if (td.getUgol() != 0) {
                    canvas.drawCircle(td.getX(), td.getY(), canvasWidth / 60, fillPaint);
                }
                path3.addCircle(td.getX(), td.getY(), canvasWidth / 55, Path.Direction.CCW);
            }
            TodoPpach todoPpach = new TodoPpach();

            todoPpach.setX(ceilings.getTodoPointList().get(i).getX());
            todoPpach.setY(ceilings.getTodoPointList().get(i).getY());
            todoPpach.setRazmer(ceilings.getTodoPointList().get(i).getRazmer());
            todoPpach.setName(ceilings.getTodoPointList().get(i).getName());
            todoPpach.setUgolP(String.valueOf(ceilings.getTodoPointList().get(i).getUgol()));
            todoPpach.setColor(ceilings.getTodoPointList().get(i).getColor());
            listP.add(todoPpach);
            listP_ALL.add(todoPpach);

            if (todoUroven != null) {
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() > todoUroven.getOne()) && i == todoUroven.getTwu()) {
                    serednacher = listP.size() - 1;
                }
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() < todoUroven.getOne()) && i == todoUroven.getTwu()) {
                    serednacher = todoUroven.getTwu();
                }
                if (todoUroven.getTwu() == 0) {
                    serednacher = 0;
                }
                if (todoUroven.getOne() == 0) {
                    prednacher = 0;
                } else {
                    if (todoUroven.getOne() == i) {
                        prednacher = listP.size() - 1;
                    }
                }
            }

            if (ceilings.getTodoPointList().get(i).getRazmerDuga() != 0) {
                TodoPoint todoPoint1 = ceilings.getTodoPointList().get(i);
                TodoPoint todoPoint2 = ceilings.getTodoPointList().get(0);
                if (i != ceilings.getTodoPointList().size() - 1) {
                    todoPoint2 = ceilings.getTodoPointList().get(i + 1);
                }
                // addPointDugaEasy appends the samples to both listP and listP_ALL.
                addPointDugaEasy(todoPoint1, todoPoint2, Hmax, ceilings.getTodoPointList(), listP, null, texts, listP_ALL);
                linePath.moveTo(todoPoint1.getX(), todoPoint1.getY());
                linePath.lineTo(todoPoint2.getX(), todoPoint2.getY());
            }

        }
        // Outline pass identical to shertegNew's.
        for (int i = 0; i < listP.size(); i++) {

            if (ceilings.isSherteg()) {

                if (listP.get(i).getColor() != 0) {
                    Arcpaint.setColor(listP.get(i).getColor());

                } else {
                    Arcpaint.setColor(fillPaint.getColor());
                }
                path.reset();
                path.moveTo(listP.get(i).getX(), listP.get(i).getY());

                if (i == listP.size() - 1) {
                    path.lineTo(listP.get(0).getX(), listP.get(0).getY());
                } else {
                    path.lineTo(listP.get(i + 1).getX(), listP.get(i + 1).getY());
                }


                if (i == 0) {
                    sherteg.moveTo(listP.get(i).getX(), listP.get(i).getY());
                } else {
                    sherteg.lineTo(listP.get(i).getX(), listP.get(i).getY());
                }


                if (text1 == null) {
                    if (listP.get(i).getUgolP() != null) {
                        canvas.drawCircle(listP.get(i).getX(), listP.get(i).getY(), canvasWidth / 395, fillPaint);
                    }

                    canvas.drawCircle(listP.get(i).getX(), listP.get(i).getY(), canvasWidth / 400, Arcpaint);

                } else {
                    float modif = canvasWidth / 288;
                    canvas.drawRect(new RectF(listP.get(i).getX() - modif, listP.get(i).getY() - modif, listP.get(i).getX() + modif, listP.get(i).getY() + modif), fillPaint);
                }
                canvas.drawPath(path, Arcpaint);

            } else {
                path2.moveTo(listP.get(i).getX(), listP.get(i).getY());
                if (i + 1 < listP.size()) {
                    path2.lineTo(listP.get(i + 1).getX(), listP.get(i + 1).getY());
                }
                canvas.drawPath(path2, Arcpaint);
            }
        }
        // The outline is closed only when the plan is marked closed.
        if (ceilings.isSherteg()) {
            sherteg.close();
        }
        canvas.drawPath(sherteg, sheterkLine);
        Arcpaint.setColor(fillPaint.getColor());
        // Diagonals and their labels, controlled by inSize as in shertegNew.
        if (inSize == null || (inSize != null && inSize.equals("1"))) {
            Paint dugaRazmerPain = new Paint();
            if (inSize == null) {
                dugaRazmerPain = textDiagonalPaint;
            } else {
                dugaRazmerPain = textDiagonalPaint2;
            }
            for (int i = 0; i < ceilings.getTodoDiagonalList().size(); i++) {
                TodoPoint todtoPoint1 = ceilings.getTodoPointList().get(ceilings.getTodoDiagonalList().get(i).getOne() - 1);
                TodoPoint todtoPoint2 = ceilings.getTodoPointList().get(ceilings.getTodoDiagonalList().get(i).getTwu() - 1);
                linePath.moveTo(todtoPoint1.getX(), todtoPoint1.getY());
                linePath.lineTo(todtoPoint2.getX(), todtoPoint2.getY());
                String otvet;
                if (ceilings.getTodoDiagonalList().get(i).getRazmer() % 1.0 == 0.0) {
                    otvet = String.valueOf((int) ceilings.getTodoDiagonalList().get(i).getRazmer());
                } else {
                    otvet = String.format("%.1f", ceilings.getTodoDiagonalList().get(i).getRazmer());
                }

                canvas.drawRect((todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todtoPoint1.getX() + todtoPoint2.getX()) / 2 + (dugaRazmerPain.measureText(otvet) / 2)), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
                canvas.drawText(otvet, (todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, dugaRazmerPain);
            }
        }
        // linePath holds arc chords and shown diagonals.
        canvas.drawPath(linePath, linePathPaint);
        canvas.drawPath(path3, rectPaint);
        int modificarotX = canvasWidth / 40;
        float textSize = (float) (canvas.getHeight() / 11.5);
        for (int i = 0; i < ceilings.getTodoPointList().size(); i++) {
            TodoPoint todoPoint = ceilings.getTodoPointList().get(i);

            Paint labelPaintPrimeshanie = new Paint();
            labelPaintPrimeshanie.setStrokeWidth(canvasWidth / 80);
            if (ceilings.getTodoPointList().get(i).getPrimeshanie() != null) {
                labelPaintPrimeshanie.setColor(ceilings.getTodoPointList().get(i).getColor());
                canvas.drawCircle(canvasWidth / 45, (canvas.getHeight() / 12) + textSize, canvasWidth / 60, labelPaintPrimeshanie);
                canvas.drawText(ceilings.getTodoPointList().get(i).getPrimeshanie(), modificarotX + canvasWidth / 48, (float) (canvas.getHeight() / 11.5 + textSize), textDiagonalPaint);
                labelPaintPrimeshanie.setColor(Color.WHITE);
                canvas.drawText(ceilings.getTodoPointList().get(i).getNameLines(), (float) (canvasWidth / 71.56), (float) (canvas.getHeight() / 11.36 + textSize), labelPaintPrimeshanie);
                textSize += (float) (canvasWidth / 30);
            }
            // Name style follows text1 as in shertegNew.
            if (text1 == null) {
                canvas.drawText(todoPoint.getName(), todoPoint.getX() - canvasWidth / 94, todoPoint.getY() + canvasWidth / 86, labelPaint);
            } else {
                if (text1.equals("1")) {
                    canvas.drawText(todoPoint.getName(), todoPoint.getX(), todoPoint.getY(), textPaint);
                }
            }
            String text;
            if (hatch == null || (hatch != null && hatch.equals("1"))) {
                Paint dugaRazmerPain = new Paint();
                if (hatch == null) {
                    dugaRazmerPain = textDiagonalPaint;
                } else {
                    dugaRazmerPain = textDiagonalPaint2;
                }

                if (todoPoint.getRazmer() != 0 && i < ceilings.getTodoPointList().size() - 1) {
                    TodoPoint todtoPoint2 = ceilings.getTodoPointList().get(i + 1);
                    if (todoPoint.getRazmer() % 1.0 == 0.0) {
                        text = String.valueOf((int) todoPoint.getRazmer());
                    } else {
                        text = String.format("%.1f", todoPoint.getRazmer());
                    }
                    canvas.drawRect((todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todoPoint.getX() + todtoPoint2.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2)), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
                    canvas.drawText(text, (todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                } else {
                    if (todoPoint.getRazmer() != 0) {
                        if (todoPoint.getRazmer() % 1.0 == 0.0) {
                            text = String.valueOf((int) todoPoint.getRazmer());
                        } else {
                            text = String.format("%.1f", todoPoint.getRazmer());
                        }
                        canvas.drawRect((ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) - rabmerXY, (ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) + rabmerXY, linePaint);
                        canvas.drawText(text, (ceilings.getTodoPointList().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoPointList().get(0).getY() + todoPoint.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                    }
                }
            }
        }

        // Level line over listP, run before the item points are appended to it.
        if (todoUroven != null) {
            if (todoUroven.getOne() < ceilings.getTodoPointList().size()) {
                for (int i = 0; i < listP.size(); i++) {
                    TodoPpach todoPpach = listP.get(i);
                    System.out.println("listP-------------" + listP.get(i).getName());
                    if (i == prednacher) {
                        double angle = 0;
                        try {
                            angle = (float) Math.atan2((todoPpach.getY() - listP.get(i + 1).getY()),
                                    (todoPpach.getX() - listP.get(i + 1).getX()));
                        } catch (Exception ex) {
                            angle = (float) Math.atan2((listP.get(i).getY() - listP.get(0).getY()),
                                    (listP.get(i).getX() - listP.get(0).getX()));
                        }


                        double angleC = 0;
                        if (!isInvert) {
                            angleC = (360 - Double.parseDouble(todoPpach.getUgolP())) / 2;
                        } else {
                            angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                        }

                        double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                        double angleVisota = Math.toRadians(angleC);
                        if (isInvert) {
                            angleVisota = -angleVisota;
                        }
                        double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                        double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                        if (todoUroven.getOne() == todoUroven.getTwu()) {
                            pathPoints.moveTo((float) x, (float) y);

                        } else {
                            pathPoints.moveTo(todoPpach.getX(), todoPpach.getY());
                            pathPoints.lineTo((float) x, (float) y);
                        }
                    } else {
                        // Same section test as shertegNew: after the start and up to serednacher,
                        // or to the end when it is 0.
                        if ((i > prednacher && ((i < (serednacher + 1) && serednacher != 0) || serednacher == 0))) {

                            double angleC = 0;
                            if (!isInvert) {
                                angleC = (360 - Double.parseDouble(todoPpach.getUgolP())) / 2;

                            } else {
                                angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                            }
                            double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                            double angleVisota = Math.toRadians(angleC);
                            if (isInvert) {
                                angleVisota = -angleVisota;
                            }
                            if (i < listP.size() - 1) {
                                double angle = (float) Math.atan2((todoPpach.getY() - listP.get(i + 1).getY()),
                                        (todoPpach.getX() - listP.get(i + 1).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathPoints.lineTo((float) x, (float) y);
                                if (i == serednacher) {
                                    pathPoints.lineTo(todoPpach.getX(), todoPpach.getY());
                                }
                            } else {

                                double angle = (float) Math.atan2((todoPpach.getY() - listP.get(0).getY()),
                                        (todoPpach.getX() - listP.get(0).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathPoints.lineTo((float) (x), (float) y);
                                if (serednacher == 0) {
                                    if (serednacher != prednacher) {

                                        x = listP.get(0).getX() - v * Math.cos(angle - angleVisota);
                                        y = listP.get(0).getY() - v * Math.sin(angle - angleVisota);
                                        pathPoints.lineTo((float) (x), (float) y);
                                        pathPoints.lineTo(listP.get(0).getX(), listP.get(0).getY());
                                    }
                                }
                            }
                        }

                    }
                }
                // A section from 0 to 0 covers the whole outline and is closed.
                if (todoUroven.getTwu() == todoUroven.getOne() && todoUroven.getOne() == 0) {
                    pathPoints.close();
                }
                canvas.drawPath(pathPoints, fillPaint);
            }
        }


        //Рисуем объекты, имеющие тип инвент. номер
        int modificator = canvasWidth / 15;
        // Items are drawn and appended to listP only, not to listP_ALL.
        for (TodoNamenklatura todoNamenklatura : todoNamenklaturaList) {
            Paint namenklaturaLine = new Paint();
            namenklaturaLine.setTextSize(canvasWidth / 35);
            namenklaturaLine.setStrokeWidth(canvasWidth / 150);

            if (todoNamenklatura.getColor() != 0) {
                namenklaturaLine.setColor(todoNamenklatura.getColor());
            } else {
                namenklaturaLine.setColor(fillPaint.getColor());
            }
            for (int i = 0; i < todoNamenklatura.getPointList().size(); i++) {
                namenklaturaLine.setStyle(Paint.Style.FILL_AND_STROKE);
                if (todoNamenklatura.getTip().equals("4")) {
                    if (i < todoNamenklatura.getPointList().size() - 1) {
                        canvas.drawLine(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(), todoNamenklatura.getPointList().get(i + 1).getX(), todoNamenklatura.getPointList().get(i + 1).getY(), namenklaturaLine);
                    }

                    canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                            canvas.getWidth() / 195, namenklaturaLine);
                    canvas.drawPoint(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(), namenklaturaLine);

                    TodoPpach todoPpach = new TodoPpach();
                    todoPpach.setX(todoNamenklatura.getPointList().get(i).getX());
                    todoPpach.setY(todoNamenklatura.getPointList().get(i).getY());
                    todoPpach.setName(todoNamenklatura.getName() + i);
                    // Item entries are named item name plus index.
                    listP.add(todoPpach);
                } else {

                    if (todoNamenklatura.getTip().equals("3")) {
                        namenklaturaLine.setStyle(Paint.Style.FILL_AND_STROKE);
                        canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                                canvas.getWidth() / 75, namenklaturaLine);
                    }
                    if (todoNamenklatura.getTip().equals("2")) {
                        namenklaturaLine.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                                canvas.getWidth() / 50, namenklaturaLine);
                        namenklaturaLine.setStyle(Paint.Style.FILL_AND_STROKE);
                        canvas.drawCircle(todoNamenklatura.getPointList().get(i).getX(), todoNamenklatura.getPointList().get(i).getY(),
                                canvas.getWidth() / 90, namenklaturaLine);
                    }
                    if (todoNamenklatura.getTip().equals("1")) {
                        namenklaturaLine.setStyle(Paint.Style.STROKE);
                        canvas.drawRoundRect(todoNamenklatura.getPointList().get(i).getX() - canvasWidth / 40, todoNamenklatura.getPointList().get(i).getY() - canvasWidth / 40,
                                todoNamenklatura.getPointList().get(i).getX() + (canvasWidth / 40), todoNamenklatura.getPointList().get(i).getY() + (canvasWidth / 40), 7, 7,
                                namenklaturaLine);
                    }

                    TodoPpach todoPpach = new TodoPpach();
                    todoPpach.setX(todoNamenklatura.getPointList().get(i).getX());
                    todoPpach.setY(todoNamenklatura.getPointList().get(i).getY());
                    todoPpach.setName(todoNamenklatura.getName() + i);
                    listP.add(todoPpach);
                }
            }

            if (todoNamenklatura.getPointList().size() > 0) {
                namenklaturaLine.setStyle(Paint.Style.STROKE);
                if (todoNamenklatura.getTip().equals("4")) {
                    canvas.drawLine(70, modificator, 90, modificator, namenklaturaLine);
                }
                if (todoNamenklatura.getTip().equals("3")) {
                    canvas.drawCircle(70, modificator, canvas.getWidth() / 80, namenklaturaLine);
                }
                if (todoNamenklatura.getTip().equals("2")) {
                    canvas.drawCircle(70, modificator, canvas.getWidth() / 80, namenklaturaLine);
                }
                if (todoNamenklatura.getTip().equals("1")) {

                    canvas.drawRect(50, modificator - (canvas.getWidth() / 110), 50 + (canvas.getWidth() / 40), modificator - (canvas.getWidth() / 110) + (canvas.getWidth() / 40),
                            namenklaturaLine);
                }
                if (!todoNamenklatura.getTip().equals("4")) {
                    canvas.drawText(" - " + todoNamenklatura.getName() + " - " + todoNamenklatura.getPointList().size(), 50 + (canvas.getWidth() / 40) + 50, (canvas.getWidth() / 80) + modificator, textDiagonalPaint);
                } else {
                    canvas.drawText(" - " + todoNamenklatura.getName() + " - " + String.format(("%.2f"), todoNamenklatura.getColishestvo()), 50 + (canvas.getWidth() / 40) + 50, (canvas.getWidth() / 80) + modificator, textDiagonalPaint);
                }

                modificator += (int) (canvasWidth / 30);
            }
            if (todoNamenklatura.getTip().equals("4")) {
                System.out.println("td.getName-" + todoNamenklatura.getName() + " colPoint-" + todoNamenklatura.getPointList().size());
            }
        }
        // Arc labels from pointList, styled by hatch.
        Paint dugaRazmerPain = textDiagonalPaint;
        if (hatch == null || (hatch != null && hatch.equals("1"))) {
            if (hatch != null) {
                dugaRazmerPain = textDiagonalPaint2;
            }
            for (TodoDugaRazmer td : pointList) {
                canvas.drawRect(td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() - rabmerXY, td.getX() + (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, linePaint);
                canvas.drawText(String.valueOf(td.getRazmer()), td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, dugaRazmerPain);
            }
        }
    }

    /**
     * Draws the first cut-out of the ceiling (getTodoListVirez().get(0)) in the style of
     * shertegNew, using the Hmax passed in. Its points and arc samples go into a local uroven list
     * and are appended to listP without clearing it. Level indices count past the ceiling's own
     * points, so a level whose getOne is at least the ceiling point count lies on the cut-out. The
     * outline is always closed and drawn, and diagonals are always labelled.
     */
    public void shertegNewVirez(Canvas canvas, Path path2, Path path3, Path linePath, Paint fillPaint, Paint labelPaint,
                                Paint textPaint, Paint rectPaint, Paint linePaint, Paint linePathPaint, Paint textDiagonalPaint,
                                Paint textDiagonalPaint2, int rabmerXY, int canvasWidth, TodoCeilings ceilings, boolean isDiagonal,
                                boolean isSize, boolean isName2, Path sherteg, Paint sheterkLine, TodoUroven todoUroven,
                                boolean isInvert, double Hmax, String[] texts, List<TodoPpach> listP, String text1, String inSize, String hatch) {

        // Cut-out points and arc samples in drawing order; listP gets the same entries after
        // whatever it already holds.
        List<TodoPpach> uroven = new ArrayList<>();
        Path path = new Path();
        Paint Arcpaint = new android.graphics.Paint();
        Paint Circlepaint = new android.graphics.Paint();
        Paint transpentPaint = new android.graphics.Paint();
        Circlepaint.setColor(Color.GRAY);
        transpentPaint.setStyle(Paint.Style.STROKE);
        Arcpaint.setStrokeWidth(canvas.getWidth() / 150);
        Arcpaint.setStyle(Paint.Style.STROKE);
        transpentPaint.setAlpha(0);

        // pathUroven takes the level line, while pathPoints here collects the corner rings.
        Path pathUroven = new Path();
        Path pathPoints = new Path();


        //Предварительная обработка дуг
        int prednacher = 0;
        int serednacher = 0;
        // Requires at least one cut-out in getTodoListVirez().
        for (int i = 0; i < ceilings.getTodoListVirez().get(0).getListPointVirez().size(); i++) {

            if (todoUroven != null) {
                // Cut-out index i corresponds to level index getOne - ceiling point count;
                // uroven.size() before the add below is the index this point is about to take.
                if (i == todoUroven.getOne() - ceilings.getTodoPointList().size()) {
                    prednacher = uroven.size();
                }
                // getOne equal to the ceiling point count points at the first cut-out point, index
                // 0.
                if (todoUroven.getOne() == ceilings.getTodoPointList().size()) {
                    prednacher = 0;
                }
            }

            // Corners with a nonzero angle get a filled dot; every point gets a ring.
            if (ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getUgol() != 0) {
                canvas.drawCircle(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getX(), ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getY(), canvasWidth / 60, fillPaint);
            }
            pathPoints.addCircle(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getX(), ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getY(), canvasWidth / 55, Path.Direction.CCW);

            TodoPpach todoPpach = new TodoPpach();
            todoPpach.setX(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getX());
            todoPpach.setY(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getY());
            todoPpach.setRazmer(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getRazmer());
            todoPpach.setName(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getName());
            todoPpach.setUgolP(String.valueOf(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getUgol()));
            todoPpach.setColor(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getColor());
            // "v" tags entries that come from a cut-out.
            todoPpach.setCoordinati("v");
            uroven.add(todoPpach);
            listP.add(todoPpach);

            if (todoUroven != null) {
                // Level end in uroven indices; the wrapped case stores i, the raw cut-out index.
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() > todoUroven.getOne()) && i == todoUroven.getTwu() - ceilings.getTodoPointList().size()) {
                    serednacher = uroven.size() - 1;
                }
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() < todoUroven.getOne()) && i == todoUroven.getTwu() - ceilings.getTodoPointList().size()) {
                    serednacher = i;
                }
                if (todoUroven.getTwu() == 0) {
                    serednacher = 0;
                }
            }

            // Arc edge to the next cut-out point, or to its first point for the last one.
            if (ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getRazmerDuga() != 0) {
                TodoPoint todoPoint1 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i);
                TodoPoint todoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(0);
                if (i != ceilings.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                    todoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i + 1);
                }
                // addPointDuga appends the samples to both uroven and listP.
                addPointDuga(todoPoint1, todoPoint2, Hmax, ceilings.getTodoListVirez().get(0).getListPointVirez(), uroven, listP, texts);
                linePath.moveTo(todoPoint1.getX(), todoPoint1.getY());
                linePath.lineTo(todoPoint2.getX(), todoPoint2.getY());
            }

        }


        // Outline pass: each uroven entry draws a segment to the next in its own colour, wrapping
        // to entry 0.
        for (int i = 0; i < uroven.size(); i++) {

            if (uroven.get(i).getColor() != 0) {
                Arcpaint.setColor(uroven.get(i).getColor());

            } else {
                Arcpaint.setColor(fillPaint.getColor());
            }
            path.reset();
            path.moveTo(uroven.get(i).getX(), uroven.get(i).getY());

            if (i == uroven.size() - 1) {
                path.lineTo(uroven.get(0).getX(), uroven.get(0).getY());
            } else {
                path.lineTo(uroven.get(i + 1).getX(), uroven.get(i + 1).getY());
            }


            if (i == 0) {
                sherteg.moveTo(uroven.get(i).getX(), uroven.get(i).getY());
            } else {
                sherteg.lineTo(uroven.get(i).getX(), uroven.get(i).getY());
            }

            canvas.drawCircle(uroven.get(i).getX(), uroven.get(i).getY(), canvasWidth / 400, Arcpaint);
            canvas.drawPath(path, Arcpaint);

        }
        // The cut-out outline is closed whatever isSherteg says.
        sherteg.close();
        canvas.drawPath(sherteg, sheterkLine);
        Arcpaint.setColor(fillPaint.getColor());
        // Cut-out diagonals: getOne and getTwu are 1-based cut-out point numbers.
        for (int i = 0; i < ceilings.getTodoListVirez().get(0).getListDiagonalVirez().size(); i++) {
            TodoPoint todtoPoint1 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(ceilings.getTodoListVirez().get(0).getListDiagonalVirez().get(i).getOne() - 1);
            TodoPoint todtoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(ceilings.getTodoListVirez().get(0).getListDiagonalVirez().get(i).getTwu() - 1);
            linePath.moveTo(todtoPoint1.getX(), todtoPoint1.getY());
            linePath.lineTo(todtoPoint2.getX(), todtoPoint2.getY());
            // (int) truncates, so 250.7 shows as 250.
            String otvet = String.valueOf((int) ceilings.getTodoListVirez().get(0).getListDiagonalVirez().get(i).getRazmer());
            canvas.drawRect((todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todtoPoint1.getX() + todtoPoint2.getX()) / 2 + (textDiagonalPaint.measureText(otvet) / 2)), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
            canvas.drawText(otvet, (todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, textDiagonalPaint);
        }

        canvas.drawPath(linePath, linePathPaint);
        canvas.drawPath(pathPoints, rectPaint);
        int modificarotX = canvasWidth / 40;
        float textSize = (float) (canvas.getHeight() / 11.5);
        // Per cut-out point: notes legend, name and edge length, as for the ceiling.
        for (int i = 0; i < ceilings.getTodoListVirez().get(0).getListPointVirez().size(); i++) {
            TodoPoint todoPoint = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i);

            Paint labelPaintPrimeshanie = new Paint();
            labelPaintPrimeshanie.setStrokeWidth(canvasWidth / 80);
            if (ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getPrimeshanie() != null) {
                labelPaintPrimeshanie.setColor(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getColor());
                canvas.drawCircle(canvasWidth / 45, (canvas.getHeight() / 12) + textSize, canvasWidth / 60, labelPaintPrimeshanie);
                canvas.drawText(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getPrimeshanie(), modificarotX + canvasWidth / 48, (float) (canvas.getHeight() / 11.5 + textSize), textDiagonalPaint);
                labelPaintPrimeshanie.setColor(Color.WHITE);
                canvas.drawText(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getNameLines(), (float) (canvasWidth / 71.56), (float) (canvas.getHeight() / 11.36 + textSize), labelPaintPrimeshanie);
                textSize += (float) (canvasWidth / 30);
            }
            if (text1 == null) {
                canvas.drawText(todoPoint.getName(), todoPoint.getX() - canvasWidth / 94, todoPoint.getY() + canvasWidth / 86, labelPaint);
            } else {
                // text1 "1" draws names at the point with textPaint.
                if (text1 != null && text1.equals("1")) {
                    canvas.drawText(todoPoint.getName(), todoPoint.getX(), todoPoint.getY(), textPaint);
                }
            }
            String text;
            if (hatch == null || (hatch != null && hatch.equals("1"))) {
                Paint dugaRazmerPain = new Paint();
                if (hatch == null) {
                    dugaRazmerPain = textDiagonalPaint;
                } else {
                    dugaRazmerPain = textDiagonalPaint2;
                }

                // Edge lengths truncate with (int); the last point pairs with the first cut-out
                // point.
                if (todoPoint.getRazmer() != 0 && i < ceilings.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                    TodoPoint todtoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i + 1);
                    text = String.valueOf((int) todoPoint.getRazmer());
                    canvas.drawRect((todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todoPoint.getX() + todtoPoint2.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2)), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
                    canvas.drawText(text, (todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                } else {
                    if (todoPoint.getRazmer() != 0) {
                        text = String.valueOf((int) todoPoint.getRazmer());
                        canvas.drawRect((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getY() + todoPoint.getY()) / 2) - rabmerXY, (ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getX() + todoPoint.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getY() + todoPoint.getY()) / 2) + rabmerXY, linePaint);
                        canvas.drawText(text, (ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getY() + todoPoint.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                    }
                }
            }
        }

        // Level section only when getOne points past the ceiling's own points, into the cut-out.
        if (todoUroven != null) {
            if (ceilings.getTodoPointList().size() - 1 < todoUroven.getOne()) {
                for (int i = 0; i < uroven.size(); i++) {
                    TodoPpach todoPpach = uroven.get(i);
                    // Section start with the same bisector offset as shertegNew, with uroven in
                    // place of listP.
                    if (i == prednacher) {
                        double angle = 0;
                        try {
                            angle = (float) Math.atan2((todoPpach.getY() - uroven.get(i + 1).getY()),
                                    (todoPpach.getX() - uroven.get(i + 1).getX()));
                        } catch (Exception ex) {
                            angle = (float) Math.atan2((uroven.get(i).getY() - uroven.get(0).getY()),
                                    (uroven.get(i).getX() - uroven.get(0).getX()));
                        }


                        double angleC = 0;
                        if (!isInvert) {
                            angleC = (360 - Double.parseDouble(todoPpach.getUgolP())) / 2;
                        } else {
                            angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                        }

                        double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                        double angleVisota = Math.toRadians(angleC);
                        if (isInvert) {
                            angleVisota = -angleVisota;
                        }
                        double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                        double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                        if (todoUroven.getOne() == todoUroven.getTwu()) {
                            pathUroven.moveTo((float) x, (float) y);

                        } else {
                            pathUroven.moveTo(todoPpach.getX(), todoPpach.getY());
                            pathUroven.lineTo((float) x, (float) y);
                        }
                    } else {
                        // Entries after the start qualify up to serednacher, or all remaining ones
                        // when it is 0.
                        if ((i > prednacher && ((i < (serednacher + 1) && serednacher != 0) || serednacher == 0))) {

                            // After the start, both branches use ugol / 2 and the bisector angle
                            // is always negated, so isInvert affects only the start offset in this
                            // method.
                            double angleC = 0;
                            if (!isInvert) {
                                angleC = (Double.parseDouble(todoPpach.getUgolP()) / 2);
                            } else {
                                angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                            }
                            double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                            double angleVisota = -Math.toRadians(angleC);
                            // Direction toward the next uroven entry, or toward entry 0 for the
                            // last.
                            if (i < uroven.size() - 1) {
                                double angle = (float) Math.atan2((todoPpach.getY() - uroven.get(i + 1).getY()),
                                        (todoPpach.getX() - uroven.get(i + 1).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathUroven.lineTo((float) x, (float) y);
                                System.out.println("ugol----------------------  " + todoPpach.getName() + "  " + todoPpach.getUgolP());
                                System.out.println("ange----------------------  " + "name  " + todoPpach.getName() + (float) Math.toDegrees(Math.atan2((todoPpach.getY() - uroven.get(i + 1).getY()),
                                        (todoPpach.getX() - uroven.get(i + 1).getX()))));
                                if (i == serednacher) {
                                    pathUroven.lineTo(todoPpach.getX(), todoPpach.getY());
                                }
                            } else {

                                double angle = (float) Math.atan2((todoPpach.getY() - uroven.get(0).getY()),
                                        (todoPpach.getX() - uroven.get(0).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathUroven.lineTo((float) (x), (float) y);
                                // A section running to the end from a start other than 0 continues
                                // through entry 0's offset to entry 0.
                                if (serednacher == 0) {
                                    if (serednacher != prednacher) {

                                        x = uroven.get(0).getX() - v * Math.cos(angle - angleVisota);
                                        y = uroven.get(0).getY() - v * Math.sin(angle - angleVisota);
                                        pathUroven.lineTo((float) (x), (float) y);
                                        pathUroven.lineTo(uroven.get(0).getX(), uroven.get(0).getY());
                                    }
                                }
                            }
                        }

                    }
                }
                // Closes the level when it both starts and ends at the first cut-out point.
                if (todoUroven.getTwu() == todoUroven.getOne() && todoUroven.getOne() == ceilings.getTodoPointList().size()) {
                    pathUroven.close();
                }
                // Level line drawn with fillPaint.
                canvas.drawPath(pathUroven, fillPaint);
            }
        }

        int modificator = canvasWidth / 15;
        if (hatch == null || (hatch != null && hatch.equals("1"))) {
            Paint dugaRazmerPain = new Paint();
            if (hatch == null) {
                dugaRazmerPain = textDiagonalPaint;
            } else {
                dugaRazmerPain = textDiagonalPaint2;
            }
            // pointList also holds labels from earlier calls on this instance, including ceiling
            // arcs.
            for (TodoDugaRazmer td : pointList) {
                canvas.drawRect(td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() - rabmerXY, td.getX() + (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, linePaint);
                canvas.drawText(String.valueOf(td.getRazmer()), td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, dugaRazmerPain);
            }
        }
    }

    /**
     * Same as shertegNewVirez, also appending each cut-out point and its arc samples to listP_all;
     * arc samples come from addPointDugaEasy and are named "ATR" plus a number.
     */
    public void shertegNewVirezEasy(Canvas canvas, Path path2, Path path3, Path linePath, Paint fillPaint, Paint labelPaint,
                                    Paint textPaint, Paint rectPaint, Paint linePaint, Paint linePathPaint, Paint textDiagonalPaint,
                                    Paint textDiagonalPaint2, int rabmerXY, int canvasWidth, TodoCeilings ceilings, boolean isDiagonal,
                                    boolean isSize, boolean isName2, Path sherteg, Paint sheterkLine, TodoUroven todoUroven,
                                    boolean isInvert, double Hmax, String[] texts, List<TodoPpach> listP, String text1, String inSize, String hatch, List<TodoPpach> listP_all) {

        // Local cut-out list; neither listP nor listP_all is cleared here.
        List<TodoPpach> uroven = new ArrayList<>();
        Path path = new Path();
        Paint Arcpaint = new android.graphics.Paint();
        Paint Circlepaint = new android.graphics.Paint();
        Paint transpentPaint = new android.graphics.Paint();
        Circlepaint.setColor(Color.GRAY);
        transpentPaint.setStyle(Paint.Style.STROKE);
        Arcpaint.setStrokeWidth(canvas.getWidth() / 150);
        Arcpaint.setStyle(Paint.Style.STROKE);
        transpentPaint.setAlpha(0);

        Path pathUroven = new Path();
        Path pathPoints = new Path();


        //Предварительная обработка дуг
        int prednacher = 0;
        int serednacher = 0;
        for (int i = 0; i < ceilings.getTodoListVirez().get(0).getListPointVirez().size(); i++) {

            if (todoUroven != null) {
                // Level start mapped from ceiling-wide numbering to cut-out indices, as in
                // shertegNewVirez.
                if (i == todoUroven.getOne() - ceilings.getTodoPointList().size()) {
                    prednacher = uroven.size();
                }
                if (todoUroven.getOne() == ceilings.getTodoPointList().size()) {
                    prednacher = 0;
                }
            }

            if (ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getUgol() != 0) {
                canvas.drawCircle(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getX(), ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getY(), canvasWidth / 60, fillPaint);
            }
            pathPoints.addCircle(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getX(), ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getY(), canvasWidth / 55, Path.Direction.CCW);

            TodoPpach todoPpach = new TodoPpach();
            todoPpach.setX(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getX());
            todoPpach.setY(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getY());
            todoPpach.setRazmer(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getRazmer());
            todoPpach.setName(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getName());
            todoPpach.setUgolP(String.valueOf(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getUgol()));
            todoPpach.setColor(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getColor());
            todoPpach.setCoordinati("v");
            uroven.add(todoPpach);
            listP.add(todoPpach);
            // Each cut-out point goes into three lists as one shared object.
            listP_all.add(todoPpach);

            if (todoUroven != null) {
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() > todoUroven.getOne()) && i == todoUroven.getTwu() - ceilings.getTodoPointList().size()) {
                    serednacher = uroven.size() - 1;
                }
                if (todoUroven.getTwu() != 0 && (todoUroven.getTwu() < todoUroven.getOne()) && i == todoUroven.getTwu() - ceilings.getTodoPointList().size()) {
                    serednacher = i;
                }
                if (todoUroven.getTwu() == 0) {
                    serednacher = 0;
                }
            }

            if (ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getRazmerDuga() != 0) {
                TodoPoint todoPoint1 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i);
                TodoPoint todoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(0);
                if (i != ceilings.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                    todoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i + 1);
                }
                // Arc samples go to uroven, listP and listP_all.
                addPointDugaEasy(todoPoint1, todoPoint2, Hmax, ceilings.getTodoListVirez().get(0).getListPointVirez(), uroven, listP, texts, listP_all);
                linePath.moveTo(todoPoint1.getX(), todoPoint1.getY());
                linePath.lineTo(todoPoint2.getX(), todoPoint2.getY());
            }

        }


        for (int i = 0; i < uroven.size(); i++) {

            if (uroven.get(i).getColor() != 0) {
                Arcpaint.setColor(uroven.get(i).getColor());

            } else {
                Arcpaint.setColor(fillPaint.getColor());
            }
            path.reset();
            path.moveTo(uroven.get(i).getX(), uroven.get(i).getY());

            if (i == uroven.size() - 1) {
                path.lineTo(uroven.get(0).getX(), uroven.get(0).getY());
            } else {
                path.lineTo(uroven.get(i + 1).getX(), uroven.get(i + 1).getY());
            }


            if (i == 0) {
                sherteg.moveTo(uroven.get(i).getX(), uroven.get(i).getY());
            } else {
                sherteg.lineTo(uroven.get(i).getX(), uroven.get(i).getY());
            }

            canvas.drawCircle(uroven.get(i).getX(), uroven.get(i).getY(), canvasWidth / 400, Arcpaint);
            canvas.drawPath(path, Arcpaint);

        }
        // The cut-out outline is always closed.
        sherteg.close();
        canvas.drawPath(sherteg, sheterkLine);
        Arcpaint.setColor(fillPaint.getColor());
        for (int i = 0; i < ceilings.getTodoListVirez().get(0).getListDiagonalVirez().size(); i++) {
            TodoPoint todtoPoint1 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(ceilings.getTodoListVirez().get(0).getListDiagonalVirez().get(i).getOne() - 1);
            TodoPoint todtoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(ceilings.getTodoListVirez().get(0).getListDiagonalVirez().get(i).getTwu() - 1);
            linePath.moveTo(todtoPoint1.getX(), todtoPoint1.getY());
            linePath.lineTo(todtoPoint2.getX(), todtoPoint2.getY());
            String otvet = String.valueOf((int) ceilings.getTodoListVirez().get(0).getListDiagonalVirez().get(i).getRazmer());
            canvas.drawRect((todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todtoPoint1.getX() + todtoPoint2.getX()) / 2 + (textDiagonalPaint.measureText(otvet) / 2)), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
            canvas.drawText(otvet, (todtoPoint1.getX() + todtoPoint2.getX()) / 2 - (textDiagonalPaint.measureText(otvet) / 2), ((todtoPoint1.getY() + todtoPoint2.getY()) / 2) + rabmerXY, textDiagonalPaint);
        }

        canvas.drawPath(linePath, linePathPaint);
        canvas.drawPath(pathPoints, rectPaint);
        int modificarotX = canvasWidth / 40;
        float textSize = (float) (canvas.getHeight() / 11.5);
        for (int i = 0; i < ceilings.getTodoListVirez().get(0).getListPointVirez().size(); i++) {
            TodoPoint todoPoint = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i);

            Paint labelPaintPrimeshanie = new Paint();
            labelPaintPrimeshanie.setStrokeWidth(canvasWidth / 80);
            if (ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getPrimeshanie() != null) {
                labelPaintPrimeshanie.setColor(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getColor());
                canvas.drawCircle(canvasWidth / 45, (canvas.getHeight() / 12) + textSize, canvasWidth / 60, labelPaintPrimeshanie);
                canvas.drawText(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getPrimeshanie(), modificarotX + canvasWidth / 48, (float) (canvas.getHeight() / 11.5 + textSize), textDiagonalPaint);
                labelPaintPrimeshanie.setColor(Color.WHITE);
                canvas.drawText(ceilings.getTodoListVirez().get(0).getListPointVirez().get(i).getNameLines(), (float) (canvasWidth / 71.56), (float) (canvas.getHeight() / 11.36 + textSize), labelPaintPrimeshanie);
                textSize += (float) (canvasWidth / 30);
            }
            if (text1 == null) {
                canvas.drawText(todoPoint.getName(), todoPoint.getX() - canvasWidth / 94, todoPoint.getY() + canvasWidth / 86, labelPaint);
            } else {
                if (text1 != null && text1.equals("1")) {
                    canvas.drawText(todoPoint.getName(), todoPoint.getX(), todoPoint.getY(), textPaint);
                }
            }
            String text;
            if (hatch == null || (hatch != null && hatch.equals("1"))) {
                Paint dugaRazmerPain = new Paint();
                if (hatch == null) {
                    dugaRazmerPain = textDiagonalPaint;
                } else {
                    dugaRazmerPain = textDiagonalPaint2;
                }

                if (todoPoint.getRazmer() != 0 && i < ceilings.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                    TodoPoint todtoPoint2 = ceilings.getTodoListVirez().get(0).getListPointVirez().get(i + 1);
                    text = String.valueOf((int) todoPoint.getRazmer());
                    canvas.drawRect((todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) - rabmerXY, ((todoPoint.getX() + todtoPoint2.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2)), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + rabmerXY, linePaint);
                    canvas.drawText(text, (todoPoint.getX() + todtoPoint2.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((todoPoint.getY() + todtoPoint2.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                } else {
                    if (todoPoint.getRazmer() != 0) {
                        text = String.valueOf((int) todoPoint.getRazmer());
                        canvas.drawRect((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getY() + todoPoint.getY()) / 2) - rabmerXY, (ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getX() + todoPoint.getX()) / 2 + (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getY() + todoPoint.getY()) / 2) + rabmerXY, linePaint);
                        canvas.drawText(text, (ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getX() + todoPoint.getX()) / 2 - (dugaRazmerPain.measureText(text) / 2), ((ceilings.getTodoListVirez().get(0).getListPointVirez().get(0).getY() + todoPoint.getY()) / 2) + (canvas.getHeight() / 120), dugaRazmerPain);
                    }
                }
            }
        }

        if (todoUroven != null) {
            // Level section only when it lies on the cut-out.
            if (ceilings.getTodoPointList().size() - 1 < todoUroven.getOne()) {
                for (int i = 0; i < uroven.size(); i++) {
                    TodoPpach todoPpach = uroven.get(i);
                    if (i == prednacher) {
                        double angle = 0;
                        try {
                            angle = (float) Math.atan2((todoPpach.getY() - uroven.get(i + 1).getY()),
                                    (todoPpach.getX() - uroven.get(i + 1).getX()));
                        } catch (Exception ex) {
                            angle = (float) Math.atan2((uroven.get(i).getY() - uroven.get(0).getY()),
                                    (uroven.get(i).getX() - uroven.get(0).getX()));
                        }


                        double angleC = 0;
                        if (!isInvert) {
                            angleC = (360 - Double.parseDouble(todoPpach.getUgolP())) / 2;
                        } else {
                            angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                        }

                        double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                        double angleVisota = Math.toRadians(angleC);
                        if (isInvert) {
                            angleVisota = -angleVisota;
                        }
                        double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                        double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                        if (todoUroven.getOne() == todoUroven.getTwu()) {
                            pathUroven.moveTo((float) x, (float) y);

                        } else {
                            pathUroven.moveTo(todoPpach.getX(), todoPpach.getY());
                            pathUroven.lineTo((float) x, (float) y);
                        }
                    } else {
                        // Same section test and offsets as shertegNewVirez.
                        if ((i > prednacher && ((i < (serednacher + 1) && serednacher != 0) || serednacher == 0))) {

                            // Both branches give ugol / 2 for points after the start.
                            double angleC = 0;
                            if (!isInvert) {
                                angleC = (Double.parseDouble(todoPpach.getUgolP()) / 2);
                            } else {
                                angleC = Double.parseDouble(todoPpach.getUgolP()) / 2;
                            }
                            double v = todoUroven.getVisota() / Math.sin(Math.toRadians(angleC)) * Hmax;
                            double angleVisota = -Math.toRadians(angleC);
                            if (i < uroven.size() - 1) {
                                double angle = (float) Math.atan2((todoPpach.getY() - uroven.get(i + 1).getY()),
                                        (todoPpach.getX() - uroven.get(i + 1).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathUroven.lineTo((float) x, (float) y);
                                System.out.println("ugol----------------------  " + todoPpach.getName() + "  " + todoPpach.getUgolP());
                                System.out.println("ange----------------------  " + "name  " + todoPpach.getName() + (float) Math.toDegrees(Math.atan2((todoPpach.getY() - uroven.get(i + 1).getY()),
                                        (todoPpach.getX() - uroven.get(i + 1).getX()))));
                                if (i == serednacher) {
                                    pathUroven.lineTo(todoPpach.getX(), todoPpach.getY());
                                }
                            } else {

                                double angle = (float) Math.atan2((todoPpach.getY() - uroven.get(0).getY()),
                                        (todoPpach.getX() - uroven.get(0).getX()));
                                double x = todoPpach.getX() - v * Math.cos(angle - angleVisota);
                                double y = todoPpach.getY() - v * Math.sin(angle - angleVisota);

                                pathUroven.lineTo((float) (x), (float) y);
                                if (serednacher == 0) {
                                    if (serednacher != prednacher) {

                                        x = uroven.get(0).getX() - v * Math.cos(angle - angleVisota);
                                        y = uroven.get(0).getY() - v * Math.sin(angle - angleVisota);
                                        pathUroven.lineTo((float) (x), (float) y);
                                        pathUroven.lineTo(uroven.get(0).getX(), uroven.get(0).getY());
                                    }
                                }
                            }
                        }

                    }
                }
                // Closes the level when start and end are the first cut-out point.
                if (todoUroven.getTwu() == todoUroven.getOne() && todoUroven.getOne() == ceilings.getTodoPointList().size()) {
                    pathUroven.close();
                }
                canvas.drawPath(pathUroven, fillPaint);
            }
        }

        int modificator = canvasWidth / 15;
        if (hatch == null || (hatch != null && hatch.equals("1"))) {
            Paint dugaRazmerPain = new Paint();
            if (hatch == null) {
                dugaRazmerPain = textDiagonalPaint;
            } else {
                dugaRazmerPain = textDiagonalPaint2;
            }
            // Arc labels, including those stored by earlier calls.
            for (TodoDugaRazmer td : pointList) {
                canvas.drawRect(td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() - rabmerXY, td.getX() + (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, linePaint);
                canvas.drawText(String.valueOf(td.getRazmer()), td.getX() - (dugaRazmerPain.measureText(String.valueOf(td.getRazmer())) / 2), td.getY() + rabmerXY, dugaRazmerPain);
            }
        }
    }

    private void addPointDuga(TodoPoint todoPoint1, TodoPoint todoPoint2, double k, List<TodoPoint> TodoPointList,
                              List<TodoPpach> listP, List<TodoPpach> listP2, String[] texts) {
        Path path = new Path();
        path.moveTo(todoPoint1.getX(), todoPoint1.getY());
        double lenCoord = pointDistance(todoPoint1.getX(), todoPoint1.getY(), todoPoint2.getX(), todoPoint2.getY());

        float coordX = todoPoint2.getX();
        float coordY = todoPoint2.getY();

        float v1 = TreugDrawUvelishenieUx.searshX(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, lenCoord, TreugDrawUvelishenieUx.h(todoPoint1.getRadius() * k, lenCoord), todoPoint1.isVnutr());
        float v2 = TreugDrawUvelishenieUx.searshY(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, lenCoord, TreugDrawUvelishenieUx.h(todoPoint1.getRadius() * k, lenCoord), todoPoint1.isVnutr());
        float startUgol = (float) TreugDrawUvelishenieUx.startUgol1(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, v1, v2, todoPoint1.getRadius() * k);
        float sweepUgol = (float) TreugDrawUvelishenieUx.sweetUgol1(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, v1, v2, todoPoint1.getRadius() * k, todoPoint1.isVnutr());

        // Oval of half-size radius * k around the centre.
        path.arcTo((float) (v1 - (todoPoint1.getRadius() * k)), (float) (v2 - todoPoint1.getRadius() * k),
                (float) (v1 + todoPoint1.getRadius() * k), (float) (v2 + todoPoint1.getRadius() * k),
                startUgol, sweepUgol, false);

        // forceClosed false measures the open contour only.
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();

        // Step of one eighth of the length; sampling at k1, 2k1 ... 7k1 leaves out both ends,
        // which are wall points already in listP. Length 400 gives samples at 50, 100, ..., 350.
        double k1 = length / 8;
        double aa = k1;

        TodoPoint todotocheck = TodoPointList.get(0);
        // Exactly seven samples per arc, so each arc edge adds seven entries.
        for (int i = 0; i < 7; i++) {
            Matrix matrix1 = new Matrix();
            boolean get = measure.getMatrix((float) aa, matrix1, PathMeasure.POSITION_MATRIX_FLAG);
            float[] gett = new float[2];
            float[] getV = new float[2];

            // getPosTan writes the sample's position into gett; the tangent in getV is not read.
            measure.getPosTan((float) aa, gett, getV);
            aa = aa + k1;
            TodoPpach todoPpach = new TodoPpach();
            todoPpach.setX(gett[0]);
            todoPpach.setY(gett[1]);
            // Samples are named after the first point plus 1 to 7; angle 180 makes the level code
            // offset them perpendicular to the direction toward the next entry.
            todoPpach.setName(todoPoint1.getName() + (i + 1));
            todoPpach.setUgolP(String.valueOf(180));
            todoPpach.setColor(todoPoint1.getColor());
            listP.add(todoPpach);
            // listP2 lets the cut-out renderers fill uroven and listP together.
            if (listP2 != null) {
                listP2.add(todoPpach);
            }

        }

        // After seven steps aa equals 8 * k1, the whole length, so al is the midpoint: length 400
        // gives 200.
        float al = (float) aa / 2;

        Matrix matrix = new Matrix();
        boolean get = measure.getMatrix(length / 2, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        float[] gett = new float[2];
        float[] getV = new float[2];
        // The label is placed at al, half the measured length.
        measure.getPosTan(al, gett, getV);
        // The label stores razmerDuga truncated to int.
        pointList.add(new TodoDugaRazmer(gett[0], gett[1], (int) todoPoint1.getRazmerDuga()));

    }

    /**
     * Same as addPointDuga, except that each sample is named "ATR" plus 1 to 7 and is also
     * appended to listP_all.
     */
    private void addPointDugaEasy(TodoPoint todoPoint1, TodoPoint todoPoint2, double k, List<TodoPoint> TodoPointList,
                                  List<TodoPpach> listP, List<TodoPpach> listP2, String[] texts, List<TodoPpach> listP_all) {
        Path path = new Path();
        path.moveTo(todoPoint1.getX(), todoPoint1.getY());
        double lenCoord = pointDistance(todoPoint1.getX(), todoPoint1.getY(), todoPoint2.getX(), todoPoint2.getY());

        float coordX = todoPoint2.getX();
        float coordY = todoPoint2.getY();

        float v1 = TreugDrawUvelishenieUx.searshX(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, lenCoord, TreugDrawUvelishenieUx.h(todoPoint1.getRadius() * k, lenCoord), todoPoint1.isVnutr());
        float v2 = TreugDrawUvelishenieUx.searshY(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, lenCoord, TreugDrawUvelishenieUx.h(todoPoint1.getRadius() * k, lenCoord), todoPoint1.isVnutr());
        float startUgol = (float) TreugDrawUvelishenieUx.startUgol1(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, v1, v2, todoPoint1.getRadius() * k);
        float sweepUgol = (float) TreugDrawUvelishenieUx.sweetUgol1(todoPoint1.getX(), todoPoint1.getY(), coordX, coordY, v1, v2, todoPoint1.getRadius() * k, todoPoint1.isVnutr());

        path.arcTo((float) (v1 - (todoPoint1.getRadius() * k)), (float) (v2 - todoPoint1.getRadius() * k),
                (float) (v1 + todoPoint1.getRadius() * k), (float) (v2 + todoPoint1.getRadius() * k),
                startUgol, sweepUgol, false);

        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();

        double k1 = length / 8;
        double aa = k1;

        TodoPoint todotocheck = TodoPointList.get(0);
        for (int i = 0; i < 7; i++) {
            Matrix matrix1 = new Matrix();
            boolean get = measure.getMatrix((float) aa, matrix1, PathMeasure.POSITION_MATRIX_FLAG);
            float[] gett = new float[2];
            float[] getV = new float[2];

            measure.getPosTan((float) aa, gett, getV);
            aa = aa + k1;
            TodoPpach todoPpach = new TodoPpach();
            todoPpach.setX(gett[0]);
            todoPpach.setY(gett[1]);
            // Sample names do not carry the wall point's name here.
            todoPpach.setName("ATR" + (i + 1));
            todoPpach.setUgolP(String.valueOf(180));
            todoPpach.setColor(todoPoint1.getColor());
            listP.add(todoPpach);
            // listP_all receives every sample as well.
            listP_all.add(todoPpach);
            if (listP2 != null) {
                listP2.add(todoPpach);
            }

        }

        float al = (float) aa / 2;

        Matrix matrix = new Matrix();
        boolean get = measure.getMatrix(length / 2, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        float[] gett = new float[2];
        float[] getV = new float[2];
        // Label at half the measured arc length, as in addPointDuga.
        measure.getPosTan(al, gett, getV);
        pointList.add(new TodoDugaRazmer(gett[0], gett[1], (int) todoPoint1.getRazmerDuga()));

    }

    /**
     * X of the arc centre: the chord midpoint plus centerEnd along the unit normal (dy, -dx) /
     * lenCoord, or minus it when isDirectional is false. lenCoord must be nonzero; equal end
     * points give 0 / 0 = NaN.
     */
    private float searshX(float xStart, float yStart, float xEnd, float yEnd, double lenCoord, double centerEnd, boolean isDirectional) {
        float v;
        // For the chord (0,0) to (8,0) with centerEnd 3 both branches give x = 4, since dy is 0.
        if (isDirectional) {
            v = (float) (xStart + (xEnd - xStart) / 2 + centerEnd * (yEnd - yStart) / lenCoord);
        } else {
            v = (float) (xStart + (xEnd - xStart) / 2 - centerEnd * (yEnd - yStart) / lenCoord);
        }
        return v;
    }


    /**
     * Y of the same centre, with the opposite sign pattern so both coordinates move along one
     * normal.
     */
    private float searshY(float xStart, float yStart, float xEnd, float yEnd, double lenCoord, double centerEnd, boolean isDirectional) {
        float v;
        if (isDirectional) {
            // For the chord (0,0) to (8,0) with lenCoord 8 and centerEnd 3, isDirectional true
            // gives y = 0 - 3 * 8 / 8 = -3, above the chord on screen, and false gives y = 3.
            v = (float) (yStart + (yEnd - yStart) / 2 - centerEnd * (xEnd - xStart) / lenCoord);
        } else {
            v = (float) (yStart + (yEnd - yStart) / 2 + centerEnd * (xEnd - xStart) / lenCoord);
        }
        return v;
    }


}
