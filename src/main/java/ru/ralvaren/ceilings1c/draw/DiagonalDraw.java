/*
 * Draws each diagonal as part of one dashed path between its end points and writes its size,
 * truncated to int, at the middle; end numbers are one-based positions in pointList.
 */
package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

class DiagonalDraw {

    static void diagonali(Path diagonalsPath, List<TodoPoint> pointList, List<TodoDiagonal> diagonalList, Paint paintDash, Paint paintText, Canvas cPolygon) {
        diagonalsPath.reset();
        // Dashes of 30 on and 10 off, set on the caller's paint.
        paintDash.setPathEffect(new DashPathEffect(new float[]{30, 10}, 0));
        if (pointList.size() != 0 && diagonalList.size() != 0) {
            for (int i = 0; i < diagonalList.size(); i++) {
                try {
                    diagonalsPath.moveTo(pointList.get(diagonalList.get(i).getOne() - 1).getX(), pointList.get(diagonalList.get(i).getOne() - 1).getY());
                    diagonalsPath.lineTo(pointList.get(diagonalList.get(i).getTwu() - 1).getX(), pointList.get(diagonalList.get(i).getTwu() - 1).getY());
                    float textWidth = paintText.measureText(String.valueOf((int) diagonalList.get(i).getRazmer()));
                    // Shifting left by half the measured width centres the label on the midpoint.
                    cPolygon.drawText(String.valueOf((int) diagonalList.get(i).getRazmer()), (pointList.get(diagonalList.get(i).getOne() - 1).getX() + pointList.get(diagonalList.get(i).getTwu() - 1).getX()) / 2 - textWidth / 2f, (pointList.get(diagonalList.get(i).getOne() - 1).getY() + pointList.get(diagonalList.get(i).getTwu() - 1).getY()) / 2, paintText);
                } catch (Exception e) {
                    // A failure on one diagonal, such as an end number outside pointList, is
                    // printed, and the loop goes on.
                    System.out.println("Ошибка");
                }
            }
        }
        // Stroked once after the loop, so the dashes lie over the labels.
        cPolygon.drawPath(diagonalsPath, paintDash);
    }
}
