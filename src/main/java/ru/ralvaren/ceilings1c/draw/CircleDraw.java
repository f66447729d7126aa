/*
 * Draws an oval ceiling: two scaled points give the oval's bounding box, which is filled, outlined
 * and labelled D1 and D2 with the points' sizes, then crossed by a horizontal guide through its
 * middle and a vertical guide at x = MHEIGHT / 2, each guide drawn with paintLevel and then
 * paintLine over it.
 */
package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class CircleDraw {

    public static void drawCircle(List<TodoPoint> point, float MHEIGHT, float MWIGHT, RectF rectF, Paint paintText,
                                  Paint paintLine, Paint paintOval, Canvas cPolygon, String result, TodoCeilings ceilings,
                                  boolean flag_level, Paint paintLevel, Paint paintFill) {
        // Two points are needed as the box corners; with fewer nothing is drawn.
        if (point.size() > 1) {
            ScaleFigura scaleFigura = new ScaleFigura();
            //Точки умноженные на масштаб;
            List<TodoPoint> mPoit = scaleFigura.newScaleNewPoints(point, cPolygon, 0.0);

            // Scaled point 0 and point 1 are opposite corners; e.g. (100, 50) and (300, 250) give
            // a middle height of 150 for the horizontal guide.
            rectF.set(mPoit.get(0).getX(), mPoit.get(0).getY(), mPoit.get(1).getX(), mPoit.get(1).getY());
            cPolygon.drawOval(rectF, paintFill); //Закрасим овал цветом стен-паол
            // The outline is drawn after the fill so the fill does not cover it.
            cPolygon.drawOval(rectF, paintOval); //Обведем овал


            String mD1 = "";
            mD1 = "D1 = " + (int) mPoit.get(0).getRazmer() + result;
            // Dividing by 2.01 puts D1 just above the middle, at y ≈ 149.3 in the example, shifted
            // MHEIGHT / 100 right of the left corner.
            cPolygon.drawText(mD1, mPoit.get(0).getX() + MHEIGHT / 100, (float) ((mPoit.get(0).getY() + mPoit.get(1).getY()) / 2.01), paintText);

            mD1 = "D2 = " + (int) mPoit.get(1).getRazmer() + result;
            // D2 sits MHEIGHT / 100 above the first corner's y.
            cPolygon.drawText(mD1, (mPoit.get(0).getX() + mPoit.get(1).getX()) / 2f, mPoit.get(0).getY() - MHEIGHT / 100, paintText);

            //Рисует тонкие границы и субцвет
            cPolygon.drawLine(mPoit.get(0).getX(), (mPoit.get(0).getY() + mPoit.get(1).getY()) / 2f,
                    mPoit.get(1).getX(), (mPoit.get(0).getY() + mPoit.get(1).getY()) / 2f, paintLevel);


            //Рисует тонкие границы и субцвет
            cPolygon.drawLine(MHEIGHT / 2f, mPoit.get(0).getY(), MHEIGHT / 2f, mPoit.get(1).getY(), paintLevel);


            //Рисует границы потолка
            cPolygon.drawLine(mPoit.get(0).getX(), (mPoit.get(0).getY() + mPoit.get(1).getY()) / 2f,
                    mPoit.get(1).getX(), (mPoit.get(0).getY() + mPoit.get(1).getY()) / 2f, paintLine);


            //Рисует границы потолка
            cPolygon.drawLine(MHEIGHT / 2f, mPoit.get(0).getY(), MHEIGHT / 2f, mPoit.get(1).getY(), paintLine);

        }
    }
}
