/*
 * Fits a polygon's points into a drawing area. Each method finds the figure's bounding box, picks
 * one uniform scale so the box fills the area minus a margin, and moves every point so the box
 * centre lands on the area centre. The points are changed in place and the same list is returned;
 * newScaleNewPointsUx also copies the new coordinates into a flat x,y array. The two fields are
 * scratch values rewritten on each call, first holding the box size and then its centre, so
 * nothing carries over between calls and two calls on one instance must not run at once.
 */
package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;

import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoPointUvelishenie;

class ScaleFigura {

        /**
         * Holds the bounding-box width while the scale is computed, then is reused for the box
         * centre X; figureHeight is used the same way for Y.
         */
        private double figureWidth ;
        private double figureHeight ;



        /**
         * The bounding box pads each point by getH() times k divided by 1.4 on every side, so a
         * point with h 14 and k 1 widens the box by 10 in each direction. The first point seeds
         * the box, so an empty list throws IndexOutOfBoundsException.
         */
        List<TodoPoint> newScaleNewPoints(List<TodoPoint> fPoints, Canvas canvas, double k) {

        // The old size equals the current size here, so the usable span is the width minus a
        // third-and-a-bit margin: a 1080-wide canvas leaves 1080 - 1080/3.6 = 1080 - 300 = 780.
        float oldViewWidth = canvas.getWidth();
        float oldViewHeight = canvas.getHeight();

        //предварительно ищем границы фигуры чтобы пересчитать коэффициент масштабирования
        double minX = fPoints.get(0).getX()-fPoints.get(0).getH()*k/1.4;
        double maxX = fPoints.get(0).getX()+fPoints.get(0).getH()*k/1.4;
        double minY = fPoints.get(0).getY()-fPoints.get(0).getH()*k/1.4;
        double maxY = fPoints.get(0).getY()+fPoints.get(0).getH()*k/1.4;
        for (int i = 1; i < fPoints.size(); i++) {
            minX = Math.min(minX, fPoints.get(i).getX()-fPoints.get(i).getH()*k/1.4);
            minY = Math.min(minY, fPoints.get(i).getY()-fPoints.get(i).getH()*k/1.4);

            maxX = Math.max(maxX, fPoints.get(i).getX()+fPoints.get(i).getH()*k/1.4);
            maxY = Math.max(maxY, fPoints.get(i).getY()+fPoints.get(i).getH()*k/1.4);
        }
            figureWidth = Math.abs(maxX - minX);
            figureHeight = Math.abs( maxY - minY);


        int  widthView = canvas.getWidth();
        int heightView= canvas.getHeight();

        //определяем коэффициент соотношения сторон
        double scaleX = (widthView-oldViewWidth/3.6) / figureWidth;
        double scaleY = (heightView- oldViewHeight/3.6) / figureHeight;
        // The smaller ratio keeps the whole box inside in both directions: a box 390 by 100 on a
        // usable area of 780 by 1000 gives scaleX 2 and scaleY 10, so scale is 2. A zero width or
        // height divides to infinity in double arithmetic, which leaves the other ratio to decide.
        double scale = Math.min(scaleX,scaleY);

            // дальше в этих полях хранится центр фигуры
            figureWidth = ((maxX + minX) / 2);
            figureHeight= (( maxY+minY) / 2);

        int centerX = widthView / 2;
        int centerY = heightView / 2;

        for (int i = 0; i < fPoints.size(); i++) {

            // This equals centre + (coordinate - box centre) * scale, so the box centre maps
            // exactly onto the view centre: with box centre 200, scale 2 and view centre 540, a
            // point at x 250 goes to 540 + 100 = 640.
            double y = fPoints.get(i).getY() * scale + (centerY - figureHeight * scale);
            double x = fPoints.get(i).getX() * scale + (centerX - figureWidth * scale);

            // The results are narrowed to float because the points store floats.
            fPoints.get(i).setX((float)x);
            fPoints.get(i).setY((float)y);
        }


        return fPoints;
    }


    /**
     * Same fitting as newScaleNewPoints, but the box is the plain extent of the points with no
     * per-point padding, so no k is taken; an empty list likewise throws.
     */
    List<TodoPointUvelishenie> newScaleNewPointsUv(List<TodoPointUvelishenie> fPoints, Canvas canvas) {
        float oldViewWidth = canvas.getWidth();
        float oldViewHeight = canvas.getHeight();

        //предварительно ищем границы фигуры чтобы пересчитать коэффициент масштабирования
        double minX = fPoints.get(0).getX();
        double maxX = fPoints.get(0).getX();
        double minY = fPoints.get(0).getY();
        double maxY = fPoints.get(0).getY();
        for (int i = 1; i < fPoints.size(); i++) {
            minX = Math.min(minX, fPoints.get(i).getX());
            minY = Math.min(minY, fPoints.get(i).getY());

            maxX = Math.max(maxX, fPoints.get(i).getX());
            maxY = Math.max(maxY, fPoints.get(i).getY());
        }
        figureWidth = Math.abs(maxX - minX);
        figureHeight = Math.abs(maxY - minY);

        //      определяем размер зоны для вывода изображения

        int widthView = canvas.getWidth();
        int heightView= canvas.getHeight();

        //определяем коэффициент соотношения сторон
        double scaleX = (widthView-oldViewWidth/3.6) / figureWidth;
        double scaleY = (heightView- oldViewHeight/3.6) / figureHeight;
        double scale = Math.min(scaleX,scaleY);

        // дальше в этих полях хранится центр фигуры
        figureWidth = ((maxX + minX) / 2);
        figureHeight= (( maxY+minY) / 2);

        int centerX = widthView / 2;
        int centerY = heightView / 2;

        for (int i = 0; i < fPoints.size(); i++) {

            double y = fPoints.get(i).getY() * scale + (centerY - figureHeight * scale);
            double x = fPoints.get(i).getX() * scale + (centerX - figureWidth * scale);

            fPoints.get(i).setX((float)x);
            fPoints.get(i).setY((float)y);
        }


        return fPoints;
    }


    /**
     * Works like newScaleNewPoints but takes the area size as arguments instead of reading it from
     * a canvas; the usable span is oldViewX minus oldViewX/3.6.
     */
    float[] newScaleNewPointsUx(List<TodoPoint> fPoints, double k,float oldViewX,float oldViewY) {
        float[] vidimost=new float[fPoints.size()*2];
        //предварительно ищем границы фигуры чтобы пересчитать коэффициент масштабирования
        double minX = fPoints.get(0).getX()-fPoints.get(0).getH()*k/1.4;
        double maxX = fPoints.get(0).getX()+fPoints.get(0).getH()*k/1.4;
        double minY = fPoints.get(0).getY()-fPoints.get(0).getH()*k/1.4;
        double maxY = fPoints.get(0).getY()+fPoints.get(0).getH()*k/1.4;
        for (int i = 1; i < fPoints.size(); i++) {
            minX = Math.min(minX, fPoints.get(i).getX()-fPoints.get(i).getH()*k/1.4);
            minY = Math.min(minY, fPoints.get(i).getY()-fPoints.get(i).getH()*k/1.4);

            maxX = Math.max(maxX, fPoints.get(i).getX()+fPoints.get(i).getH()*k/1.4);
            maxY = Math.max(maxY, fPoints.get(i).getY()+fPoints.get(i).getH()*k/1.4);
        }

        figureWidth = Math.abs(maxX - minX);
        figureHeight = Math.abs(maxY - minY);

        //      определяем размер зоны для вывода изображения

        int widthView = (int) oldViewX;
        int heightView = (int) oldViewY;

        //определяем коэффициент соотношения сторон
        double scaleX = (widthView-oldViewX/3.6) / figureWidth;
        double scaleY = (heightView- oldViewY/3.6) / figureHeight;
        double scale = Math.min(scaleX,scaleY);

        // дальше в этих полях хранится центр фигуры
        figureWidth = ((maxX + minX) / 2);
        figureHeight= (( maxY+minY) / 2);

        int centerX = widthView / 2;
        int centerY = heightView / 2;

        // i2 advances two slots per point, giving the layout x0, y0, x1, y1, ... in an array
        // exactly twice the point count, the same interleaved layout Shov.shov reads from umz.
        int i2=0;
        for (int i1 = 0; i1 < fPoints.size(); i1++) {

            double y = fPoints.get(i1).getY() * scale + (centerY - figureHeight * scale);
            double x = fPoints.get(i1).getX() * scale + (centerX - figureWidth * scale);

            fPoints.get(i1).setX((float)x);
            fPoints.get(i1).setY((float)y);
            vidimost[i2]=(float)x;
            vidimost[i2+1]=(float)y;
            i2=i2+2;
        }

        return vidimost;
    }
}
