package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws an oval cut-out of a ceiling: the oval filled and outlined, its two axes and the D1 / D2
 * labels, as CircleDraw does for an oval ceiling.
 */
class DravVirezOval {

    /**
     * xy holds the cut-out's screen x,y pairs. The first two points are opposite corners of the
     * oval's box. With a single point, the box is built around it from the radii and koef (pixels
     * per cm); with none nothing is drawn.
     */
    void virez(Canvas canvas, float[] xy, Paint paintSherteg, Paint paintRazmer, Paint paintDiagonal, TodoVirez virez, Path path, Paint paintVirez, double koef) {
        RectF rectF;
        if (xy.length >= 4) {
            rectF = new RectF(Math.min(xy[0], xy[2]), Math.min(xy[1], xy[3]), Math.max(xy[0], xy[2]), Math.max(xy[1], xy[3]));
        } else if (xy.length >= 2 && koef != 0) {
            float r1 = (float) (virez.getRad() * koef);
            float r2 = (float) ((virez.getRad2() != 0 ? virez.getRad2() : virez.getRad()) * koef);
            rectF = new RectF(xy[0] - r1, xy[1] - r2, xy[0] + r1, xy[1] + r2);
        } else {
            return;
        }
        path.reset();
        path.addOval(rectF, Path.Direction.CW);
        canvas.drawPath(path, paintVirez);
        canvas.drawPath(path, paintSherteg);
        canvas.drawLine(rectF.left, rectF.centerY(), rectF.right, rectF.centerY(), paintDiagonal);
        canvas.drawLine(rectF.centerX(), rectF.top, rectF.centerX(), rectF.bottom, paintDiagonal);
        int d1 = virez.getRad() * 2;
        int d2 = (virez.getRad2() != 0 ? virez.getRad2() : virez.getRad()) * 2;
        if (d1 == 0 && koef != 0) {
            d1 = (int) (rectF.width() / koef);
            d2 = (int) (rectF.height() / koef);
        }
        canvas.drawText("D1 = " + d1, rectF.left + rectF.width() / 20, rectF.centerY() - rectF.height() / 40, paintRazmer);
        canvas.drawText("D2 = " + d2, rectF.centerX(), rectF.top - rectF.height() / 40, paintRazmer);
    }
}
