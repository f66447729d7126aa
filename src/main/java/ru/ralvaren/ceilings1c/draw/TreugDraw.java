/*
 * Draws a ceiling outline from its ordered corner points onto an Android Canvas, then puts labels
 * on top of it. drawFigura clears the caller's Path and, outside the single-canvas mode, walks the
 * points once. For each side it adds either a straight line or, when the side's starting point has
 * a nonzero arc size, a circular arc whose centre and angles come from searshX/searshY,
 * arcCenterOffset, startUgol1 and sweetUgol1. During the walk it draws arc chords and a colour
 * legend for noted sides straight onto the canvas, and it collects arc label positions in a local
 * list. Only after the walk is the Path stroked, followed by arc labels, point markers and side
 * lengths, so these sit above the outline.
 */
package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;

/**
 * Holds only static helpers, and all state comes in through the arguments; the Path passed to
 * drawFigura is reused and overwritten on each call.
 */
class TreugDraw {

    static void drawFigura(List<TodoPoint> todoPointList, Canvas canvas, int padding_point, Path path, Paint textTwo, Paint paint, Paint paintPath, Paint paintRect, Paint paintSec, Paint panitTwo, Paint paintText, boolean isOneCanvas, TodoCeilings item, boolean isVertical, boolean isPointSize, double scale, float[] radius, float cX, float cY, int rotate, float x, float y, Matrix scaleMatrix) {
        // Filled during the path walk with one label position per arc and read only after
        // drawPath, so arc sizes print over the outline.
        List<TodoDugaRazmer> todoDugaRazmers = new ArrayList<>();
        // The caller's Path is cleared first so segments from an earlier call do not remain in it.
        path.reset();
        // With zero or one point no path is built; drawPath then gets an empty path and only the
        // per-point markers and labels below are drawn.
        if (todoPointList.size() > 1) {
            if (isOneCanvas) {
                for (TodoPoint todoPoint2 : todoPointList) {
                    // In this mode every side is straight. The point named "A" starts the contour
                    // and every other point is joined with lineTo in list order. The contour is
                    // not closed here, and if no point is named "A", Path starts the contour at
                    // (0,0).
                    if (Objects.equals(todoPoint2.getName(), "A")) {
                        path.moveTo(todoPoint2.getX(), todoPoint2.getY());
                    } else {
                        path.lineTo(todoPoint2.getX(), todoPoint2.getY());
                    }
                    if (Objects.equals(item.getShov(), todoPoint2.getNameLines())) {
                        todoPoint2.getNomer();
                    }
                }
            } else {
                float[] coords = new float[(todoPointList.size() * 2)];
                // Vertical shift of the next legend row; it grows only when a side with a note
                // adds a row.
                float legendOffset = 0.0f;
                int index = 0;
                // Each pass handles the side that enters point index from its predecessor; the
                // pass for the last point also adds the closing side back to point 0, so the loop
                // runs once per point.
                while (index < todoPointList.size()) {
                    int current;
                    if (index < todoPointList.size() - 1) {
                        // The first point only starts the contour, because no side ends at it yet.
                        if (index == 0) {
                            if (todoPointList.get(0).getH() != 0 && todoPointList.get(0).getPloshad() > 0.0d) {
                                todoPointList.get(0).getH();
                            }
                            path.moveTo(todoPointList.get(0).getX(), todoPointList.get(0).getY());
                        } else {
                            int previous = index - 1;
                            // A nonzero arc size on the previous point turns the side
                            // previous→index into an arc of radius getRadius()*scale instead of a
                            // straight line.
                            if (todoPointList.get(previous).getRazmerDuga() != 0.0d) {
                                // Chord length between the two corners; it sets both the centre
                                // offset and the unit normal used by searshX/searshY.
                                double pointDistance = pointDistance(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(index).getX(), todoPointList.get(index).getY());
                                float searshX = searshX(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(index).getX(), todoPointList.get(index).getY(), pointDistance, arcCenterOffset(todoPointList.get(previous).getRadius() * scale, pointDistance), todoPointList.get(previous).isVnutr());
                                float searshY = searshY(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(index).getX(), todoPointList.get(index).getY(), pointDistance, arcCenterOffset(todoPointList.get(previous).getRadius() * scale, pointDistance), todoPointList.get(previous).isVnutr());
                                float startUgol1 = (float) startUgol1(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(index).getX(), todoPointList.get(index).getY(), searshX, searshY, todoPointList.get(previous).getRadius() * scale);
                                float sweetUgol1 = (float) sweetUgol1(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(index).getX(), todoPointList.get(index).getY(), searshX, searshY, todoPointList.get(previous).getRadius() * scale, todoPointList.get(previous).isVnutr());
                                double centerX = (double) searshX;
                                double centerY = (double) searshY;
                                // forceMoveTo false makes Android join the current point to the
                                // arc start with a line, so the outline stays one contour.
                                path.arcTo((float) (centerX - (todoPointList.get(previous).getRadius() * scale)), (float) (centerY - (todoPointList.get(previous).getRadius() * scale)), (float) (centerX + (todoPointList.get(previous).getRadius() * scale)), (float) (centerY + (todoPointList.get(previous).getRadius() * scale)), startUgol1, sweetUgol1, false);
                                // The chord is drawn at once with paintSec, so it lies under the
                                // outline that is stroked later.
                                canvas.drawLine(todoPointList.get(index).getX(), todoPointList.get(index).getY(), todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), paintSec);
                                // A separate path holding just this arc is measured to find where
                                // the size label goes; forceMoveTo true begins the arc as a new
                                // contour at the arc's own start.
                                Path arcPath = new Path();
                                arcPath.moveTo(todoPointList.get(previous).getX(), todoPointList.get(previous).getY());
                                arcPath.arcTo((float) (centerX - (todoPointList.get(previous).getRadius() * scale)), (float) (centerY - (todoPointList.get(previous).getRadius() * scale)), (float) (centerX + (todoPointList.get(previous).getRadius() * scale)), (float) (centerY + (todoPointList.get(previous).getRadius() * scale)), startUgol1, sweetUgol1, true);
                                PathMeasure pathMeasure = new PathMeasure(arcPath, false);
                                // Label distance along the arc is the measured length minus half
                                // the scaled arc size; for example, length 300 px, arc size 200
                                // and scale 1 give 200 px from the arc start.
                                float length = (float) (pathMeasure.getLength() - ((todoPointList.get(previous).getRazmerDuga() * scale) / 2.0d));
                                pathMeasure.getMatrix(length, new Matrix(), 1);
                                float[] position = new float[2];
                                // Only the position is kept; the tangent array is thrown away.
                                pathMeasure.getPosTan(length, position, new float[2]);
                                // The arc size is truncated to int for display, so 152.7 becomes
                                // 152.
                                todoDugaRazmers.add(new TodoDugaRazmer(position[0], position[1], (int) todoPointList.get(previous).getRazmerDuga()));
                                arcPath.reset();
                                pathMeasure.isClosed();
                            } else {
                                path.lineTo(todoPointList.get(index).getX(), todoPointList.get(index).getY());
                            }
                        }
                        current = index;
                    } else {
                        current = index;
                        int previous = current - 1;
                        if (todoPointList.get(previous).getRazmerDuga() == 0.0d) {
                            path.lineTo(todoPointList.get(current).getX(), todoPointList.get(current).getY());
                        } else {
                            double pointDistance2 = pointDistance(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(current).getX(), todoPointList.get(current).getY());
                            float searshX2 = searshX(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(current).getX(), todoPointList.get(current).getY(), pointDistance2, arcCenterOffset(todoPointList.get(previous).getRadius() * scale, pointDistance2), todoPointList.get(previous).isVnutr());
                            float searshY2 = searshY(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(current).getX(), todoPointList.get(current).getY(), pointDistance2, arcCenterOffset(todoPointList.get(previous).getRadius() * scale, pointDistance2), todoPointList.get(previous).isVnutr());
                            float startUgol12 = (float) startUgol1(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(current).getX(), todoPointList.get(current).getY(), searshX2, searshY2, todoPointList.get(previous).getRadius() * scale);
                            float sweetUgol12 = (float) sweetUgol1(todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), todoPointList.get(current).getX(), todoPointList.get(current).getY(), searshX2, searshY2, todoPointList.get(previous).getRadius() * scale, todoPointList.get(previous).isVnutr());
                            double centerX = (double) searshX2;
                            double centerY = (double) searshY2;
                            path.arcTo((float) (centerX - (todoPointList.get(previous).getRadius() * scale)), (float) (centerY - (todoPointList.get(previous).getRadius() * scale)), (float) (centerX + (todoPointList.get(previous).getRadius() * scale)), (float) ((todoPointList.get(previous).getRadius() * scale) + centerY), startUgol12, sweetUgol12, false);
                            canvas.drawLine(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(previous).getX(), todoPointList.get(previous).getY(), paintSec);
                            Path arcPath = new Path();
                            arcPath.moveTo(todoPointList.get(previous).getX(), todoPointList.get(previous).getY());
                            arcPath.arcTo((float) (centerX - (todoPointList.get(previous).getRadius() * scale)), (float) (centerY - (todoPointList.get(previous).getRadius() * scale)), (float) (centerX + (todoPointList.get(previous).getRadius() * scale)), (float) (centerY + (todoPointList.get(previous).getRadius() * scale)), startUgol12, sweetUgol12, true);
                            PathMeasure pathMeasure2 = new PathMeasure(arcPath, false);
                            float length2 = (float) (pathMeasure2.getLength() - ((todoPointList.get(previous).getRazmerDuga() * scale) / 2.0d));
                            pathMeasure2.getMatrix(length2, new Matrix(), 1);
                            float[] position = new float[2];
                            pathMeasure2.getPosTan(length2, position, new float[2]);
                            todoDugaRazmers.add(new TodoDugaRazmer(position[0], position[1], (int) todoPointList.get(previous).getRazmerDuga()));
                            arcPath.reset();
                            pathMeasure2.isClosed();
                        }
                        // The closing side follows the last point's own arc size; when that size
                        // is zero, close() adds the straight segment back to the contour start.
                        if (todoPointList.get(current).getRazmerDuga() == 0.0d) {
                            path.lineTo(todoPointList.get(current).getX(), todoPointList.get(current).getY());
                            path.close();
                        } else {
                            // Same arc construction as above, with the last point as the start and
                            // point 0 as the end.
                            double pointDistance3 = pointDistance(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY());
                            float searshX3 = searshX(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), pointDistance3, arcCenterOffset(todoPointList.get(current).getRadius() * scale, pointDistance3), todoPointList.get(current).isVnutr());
                            float searshY3 = searshY(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), pointDistance3, arcCenterOffset(todoPointList.get(current).getRadius() * scale, pointDistance3), todoPointList.get(current).isVnutr());
                            float startUgol13 = (float) startUgol1(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), searshX3, searshY3, todoPointList.get(current).getRadius() * scale);
                            float sweetUgol14 = (float) sweetUgol1(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), searshX3, searshY3, todoPointList.get(current).getRadius() * scale, todoPointList.get(current).isVnutr());
                            double centerX = (double) searshX3;
                            double centerY = (double) searshY3;
                            path.arcTo((float) (centerX - (todoPointList.get(current).getRadius() * scale)), (float) (centerY - (todoPointList.get(current).getRadius() * scale)), (float) (centerX + (todoPointList.get(current).getRadius() * scale)), (float) ((todoPointList.get(current).getRadius() * scale) + centerY), startUgol13, sweetUgol14, false);
                            canvas.drawLine(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(0).getX(), todoPointList.get(0).getY(), paintSec);
                            Path arcPath = new Path();
                            arcPath.moveTo(todoPointList.get(current).getX(), todoPointList.get(current).getY());
                            arcPath.arcTo((float) (centerX - (todoPointList.get(current).getRadius() * scale)), (float) (centerY - (todoPointList.get(current).getRadius() * scale)), (float) (centerX + (todoPointList.get(current).getRadius() * scale)), (float) (centerY + (todoPointList.get(current).getRadius() * scale)), startUgol13, sweetUgol14, true);
                            PathMeasure pathMeasure3 = new PathMeasure(arcPath, false);
                            float length3 = (float) (pathMeasure3.getLength() - ((todoPointList.get(current).getRazmerDuga() * scale) / 2.0d));
                            pathMeasure3.getMatrix(length3, new Matrix(), 1);
                            float[] position = new float[2];
                            pathMeasure3.getPosTan(length3, position, new float[2]);
                            todoDugaRazmers.add(new TodoDugaRazmer(position[0], position[1], (int) todoPointList.get(current).getRazmerDuga()));
                            arcPath.reset();
                            pathMeasure3.isClosed();
                        }
                    }
                    // A new paint is made on each pass; its stroke width is canvas width/110 by
                    // integer division, so 1080 px gives 9.
                    Paint legendPaint = new Paint();
                    legendPaint.setStrokeWidth((float) (canvas.getWidth() / 110));
                    // Setting index past current ends the loop after the last point.
                    index = current + 1;
                    // the last side connects back to the first point
                    int next = current + 1;
                    if (current == todoPointList.size() - 1) {
                        next = 0;
                    }
                    // A side with a note is redrawn in its point's colour, and a legend row is
                    // added at the left edge: a circle at height/12 plus the offset, with the note
                    // text beside it.
                    if (todoPointList.get(current).getPrimeshanie() != null) {
                        legendPaint.setColor(todoPointList.get(current).getColor());
                        canvas.drawLine(todoPointList.get(current).getX(), todoPointList.get(current).getY(), todoPointList.get(next).getX(), todoPointList.get(next).getY(), legendPaint);
                        canvas.drawCircle((float) (canvas.getWidth() / 45), ((float) (canvas.getHeight() / 12)) + legendOffset, (float) (canvas.getWidth() / 60), legendPaint);
                        canvas.drawText(todoPointList.get(current).getPrimeshanie(), ((float) (canvas.getWidth() / 40)) + ((float) (canvas.getWidth() / 48)), (float) ((canvas.getHeight() / 11.5d) + legendOffset), paintText);
                        // The side name is written in white over the coloured circle.
                        legendPaint.setColor(Color.WHITE);
                        canvas.drawText(todoPointList.get(current).getNameLines(), (float) (canvas.getWidth() / 71.56d), (float) ((canvas.getHeight() / 11.36d) + legendOffset), legendPaint);
                        // Rows are spaced by width/30, for example 36 px on a 1080 px wide canvas,
                        // so each noted side gets its own row.
                        legendOffset += (float) (canvas.getWidth() / 30);
                    }
                }
                // Closes the contour after the walk, which also joins an arc ending at point 0 to
                // the contour start.
                path.close();
            }
        }
        // Stroking comes after the chords and legend lines, so the outline is painted above them.
        canvas.drawPath(path, paintPath);
        // In vertical mode no arc sizes or side sizes are drawn.
        if (!isVertical) {
            for (TodoDugaRazmer todoDugaRazmer : todoDugaRazmers) {
                // The background box is as wide as the text and 2×padding_point high, centred on
                // the label point, so the number stays readable over the lines.
                canvas.drawRect((todoDugaRazmer.getX() - (paintText.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2.0f)), todoDugaRazmer.getY() - ((float) padding_point), todoDugaRazmer.getX() + (paintText.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2.0f), todoDugaRazmer.getY() + ((float) padding_point), paintRect);
                canvas.drawText(String.valueOf(todoDugaRazmer.getRazmer()), todoDugaRazmer.getX() - (paintText.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2.0f), todoDugaRazmer.getY() + ((float) padding_point), paintText);
            }
        }
        for (int pointIndex = 0; pointIndex < todoPointList.size(); pointIndex++) {
            // Point markers have radius width/55; names are shifted left by width/94 and down by
            // width/86 from the point centre.
            if (!isPointSize) {
                canvas.drawCircle(todoPointList.get(pointIndex).getX(), todoPointList.get(pointIndex).getY(), (float) (canvas.getWidth() / 55), paint);
                if (todoPointList.get(pointIndex).getName() != null) {
                    canvas.drawText(todoPointList.get(pointIndex).getName(), todoPointList.get(pointIndex).getX() - ((float) (canvas.getWidth() / 94)), todoPointList.get(pointIndex).getY() + ((float) (canvas.getWidth() / 86)), textTwo);
                }
            }
            if (!isVertical) {
                // Side i→i+1 is labelled at its chord midpoint with point i's razmer truncated to
                // int. A zero razmer means no label, and the last point is left to the branch
                // below.
                if (pointIndex < todoPointList.size() - 1 && todoPointList.get(pointIndex).getRazmer() != 0.0d) {
                    String razmer = String.valueOf((int) todoPointList.get(pointIndex).getRazmer());
                    canvas.drawRect(((todoPointList.get(pointIndex).getX() + todoPointList.get(pointIndex + 1).getX()) / 2.0f) - (paintText.measureText(razmer) / 2.0f), ((todoPointList.get(pointIndex).getY() + todoPointList.get(pointIndex + 1).getY()) / 2.0f) - ((float) padding_point), ((todoPointList.get(pointIndex).getX() + todoPointList.get(pointIndex + 1).getX()) / 2.0f) + (paintText.measureText(razmer) / 2.0f), ((todoPointList.get(pointIndex).getY() + todoPointList.get(pointIndex + 1).getY()) / 2.0f) + ((float) padding_point), paintRect);
                    // The text baseline sits height/120 below the midpoint, whatever the box
                    // padding is.
                    canvas.drawText(razmer, ((todoPointList.get(pointIndex).getX() + todoPointList.get(pointIndex + 1).getX()) / 2.0f) - (paintText.measureText(razmer) / 2.0f), ((todoPointList.get(pointIndex).getY() + todoPointList.get(pointIndex + 1).getY()) / 2.0f) + ((float) (canvas.getHeight() / 120)), paintText);
                }
                // The last point's razmer labels the closing side and is placed midway between
                // that point and point 0.
                if (pointIndex == todoPointList.size() - 1) {
                    if (todoPointList.get(pointIndex).getRazmer() != 0.0d) {
                        String razmer = String.valueOf((int) todoPointList.get(pointIndex).getRazmer());
                        canvas.drawRect(((todoPointList.get(0).getX() + todoPointList.get(pointIndex).getX()) / 2.0f) - (paintText.measureText(razmer) / 2.0f), ((todoPointList.get(0).getY() + todoPointList.get(pointIndex).getY()) / 2.0f) - ((float) padding_point), ((todoPointList.get(0).getX() + todoPointList.get(pointIndex).getX()) / 2.0f) + (paintText.measureText(razmer) / 2.0f), ((todoPointList.get(0).getY() + todoPointList.get(pointIndex).getY()) / 2.0f) + ((float) padding_point), paintRect);
                        canvas.drawText(razmer, ((todoPointList.get(0).getX() + todoPointList.get(pointIndex).getX()) / 2.0f) - (paintText.measureText(razmer) / 2.0f), ((todoPointList.get(0).getY() + todoPointList.get(pointIndex).getY()) / 2.0f) + ((float) (canvas.getHeight() / 120)), paintText);
                    }
                }
            }
        }
    }

    /**
     * Builds a bounding box of all points, widening each updated edge by that point's arc size. It
     * then reports whether both the box width and height, divided by d, exceed i. The minimum
     * edges start at the canvas size, so points beyond the canvas leave them unchanged.
     */
    private static boolean shovVert(Canvas canvas, double d, List<TodoPoint> list, int i) {
        float width = (float) canvas.getWidth();
        float height = (float) canvas.getHeight();
        float maxX = 0.0f;
        float maxY = 0.0f;
        for (TodoPoint todoPoint : list) {
            if (maxX < todoPoint.getX()) {
                maxX = (float) (todoPoint.getX() + todoPoint.getRazmerDuga());
            }
            if (maxY < todoPoint.getY()) {
                maxY = (float) (todoPoint.getY() + todoPoint.getRazmerDuga());
            }
            if (width > todoPoint.getX()) {
                width = (float) (todoPoint.getX() - todoPoint.getRazmerDuga());
            }
            if (height > todoPoint.getY()) {
                height = (float) (todoPoint.getY() - todoPoint.getRazmerDuga());
            }
        }
        // For example, a 600×400 box with d 2 and i 150 gives 300 > 150 and 200 > 150, so the
        // result is true.
        return (maxX - width) / d > ((double) i) && (maxY - height) / d > ((double) i);
    }

    private static double pointDistance(float x0, float y0, float x1, float y1) {
        // Euclidean distance in pixels; for example, (0,0) to (30,40) gives 50.
        return Math.sqrt(((x0 - x1) * (x0 - x1)) + ((y0 - y1) * (y0 - y1)));
    }

    // distance from the chord midpoint to the centre of a circle of the given radius
    private static double arcCenterOffset(double arcRadius, double chord) {
        double abs = Math.abs((chord / 2.0d) * (chord / 2.0d));
        double radiusSquare = arcRadius * arcRadius;
        // The absolute value keeps the root real when the radius is shorter than half the chord: r
        // 30 with chord 100 gives √|900−2500| = 40 rather than NaN, while r 130 with chord 100
        // gives √(16900−2500) = 120.
        return Math.sqrt(Math.abs(radiusSquare - abs));
    }

    /**
     * Returns, in degrees, the start angle for Path.arcTo: the angle of the start point (x1,y1)
     * seen from the centre, measured clockwise from +x with y pointing down. Horizontal and
     * vertical chords use acos(dx/r), with the sign set by chord direction and centre side. For
     * example, centre (50,−120), start (0,0) and r 130 give acos(−50/130) ≈ 112.6°, returned as
     * +112.6° because centerY < y1.
     */
    private static double startUgol1(float x1, float y1, float x2, float y2, float centerX, float centerY, double r) {
        float dx = x1 - centerX;
        double d = dx / r;
        Math.toDegrees(Math.acos(d));
        double degrees;
        if (x1 < x2 && y1 == y2 && centerY > y1) {
            degrees = Math.toDegrees(Math.acos(d));
        } else if (x1 < x2 && y1 == y2 && centerY < y1) {
            return Math.toDegrees(Math.acos(d));
        } else if (x1 > x2 && y1 == y2 && centerY > y1) {
            degrees = Math.toDegrees(Math.acos(d));
        } else if (x1 > x2 && y1 == y2 && centerY < y1) {
            return Math.toDegrees(Math.acos(d));
        } else if (x2 == x1 && y1 < y2) {
            degrees = Math.toDegrees(Math.acos(d));
        } else if (x2 == x1 && y1 > y2) {
            return Math.toDegrees(Math.acos(d));
        } else {
            // For other chords, |atan(dy/dx)| is placed in its quadrant by the signs of dx and
            // centerY−y1, then negated at the end. For example, centre (0,0) and start (30,40)
            // give atan(40/30) ≈ 0.927; dx > 0 and centerY−y1 < 0 make it −0.927, and the final
            // negation returns +53.1°.
            double atan = Math.atan((y1 - centerY) / dx);
            if (atan < 0.0d) {
                atan = 0.0d - atan;
            }
            double angle;
            if (atan < 1.5708d && atan > 0.0d) {
                if (dx < 0.0f) {
                    angle = 3.14159d - atan;
                    if (centerY - y1 < 0.0f) {
                        angle = -angle;
                    }
                } else if (centerY - y1 < 0.0f) {
                    angle = 0.0d - atan;
                } else {
                    angle = 0.0d + atan;
                }
            } else {
                angle = atan;
            }
            if (atan > 1.5708d && atan < 3.14159d) {
                angle = -angle;
            }
            if (atan > 3.14159d && atan < 4.71239d) {
                angle = 3.14159d - angle;
            }
            if (atan > 4.71239d) {
                degrees = Math.toDegrees(angle - 3.14159d);
            } else {
                degrees = Math.toDegrees(angle);
            }
        }
        return -degrees;
    }

    /**
     * Returns the sweep in degrees: the angle between the centre→start and centre→end vectors,
     * from acos of their normalised dot product (0–180). Its sign sets the drawing direction, and
     * a negative sweep runs counter-clockwise on screen. Horizontal chords take the sign from
     * direction and centre side, vertical chords use −2·atan(dy/dx), and other chords are positive
     * unless z is set.
     */
    private static double sweetUgol1(float x1, float y1, float x2, float y2, float centerX, float centerY, double r, boolean z) {
        float dx1 = x1 - centerX;
        double d = dx1;
        Math.toDegrees(Math.acos(d / r));
        double degrees;
        if (x1 < x2 && y1 == y2) {
            float dy1 = y1 - centerY;
            double sqrt = Math.sqrt(Math.pow(d, 2.0d) + Math.pow(dy1, 2.0d));
            float dx2 = x2 - centerX;
            float dy2 = y2 - centerY;
            double sqrt2 = Math.sqrt(Math.pow(dx2, 2.0d) + Math.pow(dy2, 2.0d));
            double dot = dx1 * dx2 + dy1 * dy2;
            // For example, start (0,0), end (100,0) and centre (50,−120) give vectors (−50,120)
            // and (50,120), dot 11900 and lengths 130 each, so acos(0.704) ≈ 45.2°; it is returned
            // as −45.2° because the centre is above the chord.
            if (x1 < x2 && y1 == y2 && centerY < y1) {
                degrees = Math.toDegrees(Math.acos(dot / (sqrt * sqrt2)));
            } else {
                return Math.toDegrees(Math.acos(dot / (sqrt * sqrt2)));
            }
        } else if (x1 > x2 && y1 == y2) {
            float dy1 = y1 - centerY;
            double sqrt3 = Math.sqrt(Math.pow(d, 2.0d) + Math.pow(dy1, 2.0d));
            float dx2 = x2 - centerX;
            float dy2 = y2 - centerY;
            double sqrt4 = Math.sqrt(Math.pow(dx2, 2.0d) + Math.pow(dy2, 2.0d));
            double dot = dx1 * dx2 + dy1 * dy2;
            // Right-to-left chords reverse the sign: a centre above the chord returns a positive
            // sweep.
            if (centerY < y1) {
                return Math.toDegrees(Math.acos(dot / (sqrt3 * sqrt4)));
            }
            degrees = Math.toDegrees(Math.acos(dot / (sqrt3 * sqrt4)));
        } else {
            if (x2 == x1) {
                // A vertical chord gives twice the start point's angle off the horizontal; for
                // example, start (0,0) with centre (120,50) gives atan(−50/−120) ≈ 22.6°, returned
                // as −45.2°.
                return -Math.toDegrees(Math.atan((y1 - centerY) / dx1)) * 2.0d;
            }
            float dy2 = y2 - centerY;
            float dx2 = x2 - centerX;
            Math.atan(dy2 / dx2);
            Math.toDegrees(Math.atan2((x1 * y2) - (x2 * y1), (x1 * x2) + (y1 * y2)));
            float dy1 = y1 - centerY;
            double acos2 = Math.acos((dx1 * dx2 + dy1 * dy2) / (Math.sqrt(Math.pow(d, 2.0d) + Math.pow(dy1, 2.0d)) * Math.sqrt(Math.pow(dx2, 2.0d) + Math.pow(dy2, 2.0d))));
            // Here z, the start point's isVnutr flag, alone decides the sign: false keeps the
            // sweep positive and true negates it.
            if (!z) {
                return Math.toDegrees(acos2);
            }
            degrees = Math.toDegrees(acos2);
        }
        return -degrees;
    }

    // centre of the arc: chord midpoint shifted along the chord normal
    private static float searshX(float x1, float y1, float x2, float y2, double distance, double offset, boolean inside) {
        // With inside true the centre is the midpoint plus offset·(y2−y1, −(x2−x1))/distance,
        // otherwise the midpoint minus it. For example, (0,0)→(100,0) with offset 120 and distance
        // 100 gives centre (50,−120) when inside and (50,120) when not.
        return (float) positiveNegative(x1 + ((x2 - x1) / 2.0f), offset * (y2 - y1) / distance, inside);
    }

    private static float searshY(float x1, float y1, float x2, float y2, double distance, double offset, boolean inside) {
        // rev flips the flag so that y moves opposite to x for the same inside value, which keeps
        // the shift perpendicular to the chord.
        return (float) rev(y1 + ((y2 - y1) / 2.0f), offset * (x2 - x1) / distance, inside);
    }

    static private double positiveNegative(double p1, double p2, boolean isPositivePlus) {
        // Adds p2 to p1 when the flag is true and subtracts it otherwise.
        if (isPositivePlus)
            return p1 + p2;

        return p1 - p2;
    }

    static private double rev(double p1, double p2, boolean isRev) {
        return positiveNegative(p1, p2, !isRev);
    }
}
