/*
 * Draws a hatch of parallel lines inside a closed contour, aligned with one chosen edge. That edge
 * starts at the node returned by getfT() and ends at the next node, wrapping to node 0 after the
 * last one. The canvas is clipped to the contour between save and restore, so lines drawn far past
 * the outline show only inside it. shov takes precomputed coordinates and a ready path, while
 * shovNew builds the path from the ceiling's points and takes the step width as an argument.
 */
package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;

class Shov {
    /**
     * umz holds interleaved x,y pairs, so node w sits at indexes 2w and 2w+1. Any exception
     * inside, such as an index past the array, is printed and swallowed, and restore still runs,
     * so the save stays balanced.
     */
    void shov(Canvas canvas, Path pFinal, TodoCeilings todoCeilings, float[] umz, Paint sh2, double scale) {
        canvas.save();
        canvas.clipPath(pFinal);
        double alpha;
        double alpha1;
        float Xstart = 0, Ystart = 0,xEnd;
        try
        {
            int w=todoCeilings.getfT();
            int ee=2*w;
            Xstart = umz[ee];
            Ystart = umz[ee+1];
            float Xend = umz[0];
            float Yend = umz[1];
            // On the last node the edge closes back to node 0.
            if(w!=todoCeilings.getTodoPointList().size()-1)
            {
                Xend = umz[ee+2];
                Yend = umz[ee+3];
            }

            // alpha points from the end node back toward the start node.
            alpha = Math.atan2((Ystart-Yend),(Xstart-Xend));
            alpha1= 3.14+alpha;
            // Adding 3.14 turns alpha nearly half a turn, so subtracting 1000 units puts the first
            // line's origin about 1000 units beyond the start node, away from the end node. The
            // line then runs 3000 units back along the edge, covering it with overshoot on both
            // sides for the clip to trim.
            xEnd = (float) (Xstart - 1000 * Math.cos(alpha1));
            float yEnst = (float) (Ystart - 1000 * Math.sin(alpha1));
            canvas.drawLine(xEnd, yEnst, (float) (xEnd - 3000 * Math.cos(alpha)), (float) (yEnst - 3000 * Math.sin(alpha)), sh2);
            // Ten more lines, eleven in all, each shifted sideways by 1.07 times the width times
            // scale. With width 100 and scale 0.5 the step is 107 * 0.5 = 53.5 units; adding 1.57
            // to alpha gives a direction nearly square to the edge.
            for (int i=0;i<10;i++)
            {
                alpha1 = alpha+1.57;
                xEnd = (float) (xEnd - Math.cos(alpha1)*((todoCeilings.getShirina() + todoCeilings.getShirina() * 0.07)*scale));
                yEnst = (float) (yEnst - Math.sin(alpha1)*((todoCeilings.getShirina() + todoCeilings.getShirina() * 0.07)*scale));
                canvas.drawLine( xEnd, yEnst,  (float) (xEnd  - 3000 * Math.cos(alpha)), (float) (yEnst   - 3000 * Math.sin(alpha)), sh2);
            }
        }
        catch (Exception e)
        {
            System.out.println("eror-shov");
        }
        canvas.restore();
    }


    /**
     * The outline is rebuilt from the ceiling's current points, the first by moveTo and the rest
     * by lineTo, so the clip follows whatever coordinates the points hold now; the hatch step
     * comes from the shirina argument, not from the ceiling.
     */
    void shovNew(Canvas canvas, TodoCeilings todoCeilings, Paint sh2, double scale,int shirina) {

        Path pFinal = new Path();
        int count = 0;
        for (TodoPoint x : todoCeilings.getTodoPointList()) {
            if (count == 0) {
                pFinal.moveTo(x.getX(), x.getY());
                count++;
            } else {
                pFinal.lineTo(x.getX(), x.getY());
                count++;
            }
        }
        pFinal.close();

        canvas.save();
        canvas.clipPath(pFinal);
        double alpha;
        double alpha1;
        float startX = 0, startY = 0,xEnd;
        try
        {
            // узел, начиная с которого пойдет штриховка
            int orPoint= todoCeilings.getfT();
            // An orPoint outside the list throws here and is caught below, so nothing is drawn but
            // the canvas is still restored.
            startX = todoCeilings.getTodoPointList().get(orPoint).getX();
            startY = todoCeilings.getTodoPointList().get(orPoint).getY();

            float endX = todoCeilings.getTodoPointList().get(0).getX();
            float endY = todoCeilings.getTodoPointList().get(0).getY();
            if(orPoint!=todoCeilings.getTodoPointList().size()-1)
            {
           endX = todoCeilings.getTodoPointList().get(orPoint+1).getX();
           endY = todoCeilings.getTodoPointList().get(orPoint+1).getY();
            }

            alpha = Math.atan2((startY-endY),(startX-endX));
            alpha1= 3.14+alpha;
            xEnd = (float) (startX - 1000 * Math.cos(alpha1));
            float yEnst = (float) (startY - 1000 * Math.sin(alpha1));
            canvas.drawLine(xEnd, yEnst, (float) (xEnd - 3000 * Math.cos(alpha)), (float) (yEnst - 3000 * Math.sin(alpha)), sh2);

            for (int i=0;i<10;i++)
            {
                alpha1 = alpha+1.57;
                xEnd = (float) (xEnd - Math.cos(alpha1)*((shirina + 0.07 * shirina)*scale));
                yEnst = (float) (yEnst - Math.sin(alpha1)*((shirina + 0.07 * shirina)*scale));
                canvas.drawLine( xEnd, yEnst,  (float) (xEnd  - 3000 * Math.cos(alpha)), (float) (yEnst   - 3000 * Math.sin(alpha)), sh2);
            }
        }
        catch (Exception e)
        {
            System.out.println("eror-shov");
        }
        canvas.restore();
    }

}
