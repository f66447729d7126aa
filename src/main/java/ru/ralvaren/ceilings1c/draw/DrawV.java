/*
 * Renders a saved ceiling outline and its first cutout in a custom View, scaled to fit the view.
 * setPoints or setPointsFragment copy the outline points and then the first cutout's points into
 * one flat coordinate array and raise a refit flag. onDraw draws the figure through the drawing
 * helpers; when the flag is set, it fits the drawn outline path into an inset rectangle, maps the
 * array through the same matrix and redraws. Paint sizes follow the view width in onSizeChanged,
 * and two preferences choose ceiling tinting and a compact label mode.
 */
package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.DrawingActivityGo;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class DrawV extends View {

    Canvas canvas;
    /**
     * Pixels per unit of length, set in onDraw as the on-screen length of the first side divided
     * by the first point's stored size. Drawing calls made earlier in the same pass therefore get
     * the value from the previous pass, which is 0 on the first.
     */
    double koef;
    float widtgh;
    float hight;
    int rectV;
    TodoCeilings todoCeilings;
    TodoVirez virezOne;
    /**
     * Flat screen coordinates x0, y0, x1, y1... of the outline points, followed by those of the
     * first cutout. With 4 outline points and a 3-point cutout it holds 14 values, and the cutout
     * starts at index 8.
     */
    float uY[];
    String tip;
    boolean ugClick;
    double POINT;
    Paint paintUgol, paintUgol2, paintZ, paintUroven, paintRazmer, paintRazmer2, paintDanie, paintVibor, paintSetka, paintVirez,paintPodskaz,  paintUgolCircle, paintDiagonal, paintSherteg, paintDeleteLine, paintDiagonalDuble, paintDelete, paintPolotno;
    Path pathZ, pathShertegVirez, pathDiagonal, pathSherteg, pathDugaSRect, pathDuga;
    String tipVirez = "";
    Context context;
    List<TodoPoint> pointList = new ArrayList<>();
    List<TodoPoint> pointVirezList = new ArrayList<>();
    List<TodoDiagonal> diagonalList = new ArrayList<>();
    Path pathDop;
    String edenicaB = "";
    Matrix matrix = new Matrix();

    RectF rectOval = new RectF();
    Paint paintPrim = new Paint();

    /**
     * Each is "1" or null, chosen in onSizeChanged from the Otobragenie preference and passed on
     * to the figure drawing helper.
     */
    private String diagPokaz;
    private String stPokaz;
    private String ugolPokaz;

    /**
     * Set by the setters so that the next onDraw refits the figure. It is cleared after one refit,
     * so later redraws reuse the fitted coordinates.
     */
    boolean matrixB;
    /**
     * Read from the ShColor preference; when true, the setters tint the fill paint with the
     * ceiling's own color.
     */
    boolean stClick;

    public DrawV(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        paintDiagonalDuble = new Paint();
        paintDiagonalDuble.setStyle(Paint.Style.STROKE);
        paintDiagonalDuble.setColor(Color.WHITE);

        paintUgol = new Paint();
        paintUgol2 = new Paint();
        paintZ = new Paint();
        pathZ = new Path();
        paintZ.setStyle(Paint.Style.FILL);
        paintZ.setColor(ContextCompat.getColor(context, R.color.grayWaitV));
        paintZ.setAlpha(180);
        paintUroven = new Paint();

        paintUroven.setStyle(Paint.Style.STROKE);


        paintUroven.setColor(ContextCompat.getColor(context, R.color.gray));

        pathShertegVirez = new Path();

        SharedPreferences sharedPreferences = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        stClick = sharedPreferences.getBoolean("ShColor", false);

        paintRazmer = new Paint();
        paintRazmer2 = new Paint();
        paintDanie = new Paint();
        paintVibor = new Paint();
        paintVibor.setColor(Color.RED);
        paintSetka = new Paint();
        paintVirez = new Paint();
        paintPodskaz = new Paint();
        paintDeleteLine = new Paint();
        paintPodskaz.setColor(Color.WHITE);
        pathDugaSRect = new Path();
        pathDuga = new Path();
        paintUgolCircle = new Paint();
        paintPolotno = new Paint();
        paintPolotno.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        paintPolotno.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintDelete = new Paint();
        paintDelete.setColor(Color.WHITE);
        paintDelete.setStyle(Paint.Style.FILL_AND_STROKE);
        paintDiagonal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintUgol.setColor(Color.RED);

        paintUgol.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintUgol2.setColor(Color.RED);
        paintUgol2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintDiagonal.setStyle(Paint.Style.STROKE);
        paintDiagonal.setColor(ContextCompat.getColor(context, R.color.gray));
        paintSherteg = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathSherteg = new Path();
        pathDiagonal = new Path();
        paintSherteg.setStyle(Paint.Style.STROKE);

        paintSherteg.setColor(ContextCompat.getColor(context, R.color.colorPrimary));


        paintUgolCircle.setColor(ContextCompat.getColor(context, R.color.wait));
        // Diagonals are dashed 30 px on and 10 px off; delete lines use 30 on and 30 off.
        paintDiagonal.setPathEffect(new DashPathEffect(new float[]{30, 10}, 0));
        paintDeleteLine.setPathEffect(new DashPathEffect(new float[]{30, 30}, 0));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        widtgh = w;
        hight = h;

        // Values built from w use integer division, so a 1080-px view gets a stroke width of 5,
        // not 5.4; the same holds for rectV and POINT below. Text sizes divide the float widtgh
        // instead.
        paintUroven.setStrokeWidth(w / 200);
        paintDiagonalDuble.setStrokeWidth(1.5f);
        paintUgol.setTextSize(widtgh / 28);
        paintUgol2.setTextSize(widtgh / 40);
        paintSherteg.setStrokeWidth(w / 150);

        // толщина стен
        paintVibor.setStrokeWidth(w / 110);
        // размер у стен
        paintRazmer.setTextSize(w / 35);


        paintRazmer2.setTextSize(w / 43);

        paintPolotno.setTextSize(w / 38);
        paintPodskaz.setTextSize(widtgh / 25);
        paintDanie.setTextSize(widtgh / 25);
        paintDeleteLine.setStrokeWidth(w / 80);
        paintDeleteLine.setColor(ContextCompat.getColor(context, R.color.graywait));
        paintVirez.setColor(ContextCompat.getColor(context, R.color.gray));
        paintVirez.setStyle(Paint.Style.FILL_AND_STROKE);
        paintVirez.setAlpha(50);
        rectV = w / 90;

        POINT = w / 30;

        SharedPreferences sharedPreferencesPokaz = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);

        // In compact mode the size and angle paint fields are replaced by the smaller-text paints
        // (w/43 and widtgh/40). From then on each field pair shares one object, so later size
        // changes leave it at the smaller size.
        if (!sharedPreferencesPokaz.getBoolean("Otobragenie", false)) {
            ugolPokaz = null;
            diagPokaz = null;
            stPokaz = null;
        } else {

            ugolPokaz = "1";
            diagPokaz = "1";
            stPokaz = "1";
            paintRazmer = paintRazmer2;
            paintUgol= paintUgol2;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.canvas = canvas;

        try {
            // Nothing is drawn until a ceiling with points has been set; once closedDraw empties
            // pointList, drawing stops again.
            if (todoCeilings != null && pointList != null && pointList.size() != 0) {


                // The oval branch calls CircleDraw only when getS() is nonzero; any other tip is
                // drawn as a polygon from uY.
                if (Objects.equals(todoCeilings.getTip(), "овал")) {
                    if (todoCeilings.getS() !=  0)
                        CircleDraw.drawCircle(pointList, widtgh, hight, rectOval, paintRazmer, paintDiagonal, paintSherteg, canvas, edenicaB, todoCeilings, false, paintDiagonal, paintDelete);

                } else {
                    // A failure inside the polygon helper is printed and swallowed, so the canvas
                    // size label, the cutout and the seams can still draw.
                    try {
                        TreugDrawUvelishenieUx.drawFigura(pointList, canvas, rectV, pathSherteg, paintUgol, paintUgolCircle, paintSherteg, paintDelete, paintDiagonal, paintDiagonalDuble, paintRazmer, false, todoCeilings, stClick, ugClick, koef, uY, 0, 0, 0, 0, 0, matrix, diagonalList, pathZ, paintZ, null, paintDiagonal, true, false, false, false, false, getWidth(), stPokaz, diagPokaz, ugolPokaz);
                    } catch (Exception e) {

                        System.out.println("error");

                    }
                }
                // The label is anchored near the bottom-left corner; on a 1000 by 1500 view its
                // text starts at x 25, y 1350.
                if (todoCeilings.getxP() != 0 && todoCeilings.getyP() != 0 && todoCeilings.getTodoColor().getPolotno() != null) {
                    String description = context.getString(R.string.razmer_polotna) + " " + todoCeilings.getxP() + " * " + todoCeilings.getyP();
                    canvas.drawText(description, widtgh/40, hight-hight/10, paintPolotno);
                }
                // virez
                if (todoCeilings.getTodoListVirez().size() != 0) {
                    // Cutout coordinates start right after the outline pairs in uY. They are
                    // copied into xy, which is sized from the first cutout's point count, the same
                    // count setPoints used for the tail of uY.
                    int star = pointList.size() * 2;
                    int j = 0;
                    pathShertegVirez.reset();
                    float[] xy = new float[2 * todoCeilings.getTodoListVirez().get(0).getListPointVirez().size()];
                    for (int i = star; i < uY.length; i += 2) {
                        xy[j] = uY[i];
                        xy[j + 1] = uY[i + 1];
                        j += 2;
                    }
                    // An oval cutout, matched against the localized oval string, goes to
                    // DravVirezOval; any other cutout goes to the polygon helper with its own
                    // diagonals and level.
                    if (Objects.equals(todoCeilings.getTodoListVirez().get(0).getTip(), getResources().getString(R.string.oval))) {
                        DravVirezOval dravVirezOval = new DravVirezOval();
                        dravVirezOval.virez(canvas, xy, paintSherteg, paintRazmer, paintDiagonal, todoCeilings.getTodoListVirez().get(0), pathShertegVirez, paintVirez, koef);
                    } else {
                        try {
                            TreugDrawUvelishenieUx.drawFigura(todoCeilings.getTodoListVirez().get(0).getListPointVirez(), canvas, rectV, pathShertegVirez, paintUgol, paintUgolCircle, paintSherteg, paintDelete, paintDiagonal, paintDiagonalDuble, paintRazmer, false, todoCeilings, stClick, ugClick, koef, xy, 0, 0, 0, 0, 0, matrix, todoCeilings.getTodoListVirez().get(0).getListDiagonalVirez(), pathZ, paintVirez, todoCeilings.getTodoListVirez().get(0).getTodoUroven(), paintUroven, false, false, false, false, true, getWidth(), stPokaz, diagPokaz, ugolPokaz);
                        } catch (Exception e) {

                            System.out.println("error");

                        }
                    }
                }

                if (todoCeilings != null)
                    if (todoCeilings.isSherteg() && pointList != null && pointList.size() != 0 && pointList.get(0).getRazmer() != 0) {

                        // Example: if the first two points in uY are (100,100) and (400,500), they
                        // are 500 px apart, and a stored size of 250 gives a koef of 2.
                        koef = Math.abs(Math.sqrt(Math.pow(uY[1] - uY[3], 2) + (Math.pow(uY[0] - uY[2], 2)))) / pointList.get(0).getRazmer();
                        int shirina = todoCeilings.getShirina();
                        // The color record's width, when present, takes priority over the
                        // ceiling's own width.
                        if (todoCeilings.getTodoColor() != null) {
                            shirina = todoCeilings.getTodoColor().getShirina();
                        }
                        if (shirina != 0 && todoCeilings.getS() != 0) {
                            // Seams are drawn only when the figure is wider and taller in units
                            // than one strip of that width.
                            if (shovVert(canvas, koef, pointList, shirina)) {

                                Shov shov = new Shov();
                                shov.shov(canvas, pathSherteg, todoCeilings, uY, paintUgol, koef);

                            }
                        }
                    }
            }
        } catch (Exception e) {

            System.out.println("error adapter ceiling");
        }

        // The refit runs after the drawing above, so it uses the bounds pathSherteg holds at that
        // point. invalidate then starts a second pass that draws from the mapped uY.
        if (matrixB) {
            matrixCanva();
            matrixB = false;
            invalidate();
        }
    }


    /**
     * Returns whether the outline's bounding box, widened by each point's arc size and converted
     * from pixels to units by koef, is larger than i on both axes. left and up track maxima
     * starting from 0; rightX and rightY track minima starting from the canvas size. Example:
     * corners (100,50) and (300,250) with no arcs span 200 by 200 px, which is 100 by 100 units at
     * a koef of 2, so i = 90 gives true and i = 120 gives false.
     */
    private static boolean shovVert(Canvas canvas, double koef, List<TodoPoint> pointList, int i) {

        float rightX = canvas.getWidth();
        float rightY = canvas.getHeight();
        float left = 0;
        float up = 0;
        for (TodoPoint x : pointList) {

            if (left < x.getX()) {
                left = (float) (x.getX() + x.getRazmerDuga());
            }
            if (up < x.getY()) {
                up = (float) (x.getY() + x.getRazmerDuga());
            }
            if (rightX > x.getX()) {
                rightX = (float) (x.getX() - x.getRazmerDuga());
            }
            if (rightY > x.getY()) {
                rightY = (float) (x.getY() - x.getRazmerDuga());
            }
        }
        // ширина и высота
        float widthMax = left - rightX;
        float heightMax = up - rightY;
        if ((widthMax / koef) > i && (heightMax / koef) > i) {

            return true;
        } else {
            return false;
        }


    }




    /**
     * Scales the bounds of pathSherteg into a rectangle inset by a tenth of the width, keeping the
     * aspect ratio and centering, then applies the matrix to the path and, in place, to every pair
     * in uY. For a 1000 by 1500 view the target is (100, 100, 900, 1400); the bottom inset also
     * uses the width.
     */
    private void matrixCanva() {
        RectF rectFMax = new RectF();
        RectF rectF = new RectF(widtgh / 10, widtgh / 10, widtgh - widtgh / 10, hight - widtgh / 10);
        matrix.reset();
        pathSherteg.computeBounds(rectFMax,true);
        matrix.setRectToRect(rectFMax, rectF, Matrix.ScaleToFit.CENTER);

        pathSherteg.transform(matrix);
        matrix.mapPoints(uY);
    }




    /**
     * Stores the ceiling and its point, diagonal and first-cutout lists, then rebuilds uY.
     * getTodoListVirez() must be non-null, because its size is read unchecked when uY is sized.
     * Only the first cutout is used.
     */
    public void setPoints(TodoCeilings todoCeilings, String noFragment) {
        this.todoCeilings = todoCeilings;
        if (todoCeilings.getTodoListVirez() != null && todoCeilings.getTodoListVirez().size() != 0) {
            virezOne = todoCeilings.getTodoListVirez().get(0);
            pointVirezList = todoCeilings.getTodoListVirez().get(0).getListPointVirez();



        }



        if (todoCeilings.getTodoDiagonalList() != null)
            diagonalList = todoCeilings.getTodoDiagonalList();
        if (todoCeilings.getTodoPointList() != null) {
            pointList = todoCeilings.getTodoPointList();
        }
        int j = 0;

        // массив с данными


        if (this.todoCeilings.getTodoListVirez().size() == 0) {
            uY = new float[pointList.size() * 2];
        } else
            uY = new float[pointList.size() * 2 + this.todoCeilings.getTodoListVirez().get(0).getListPointVirez().size() * 2];

        int i = 0;
        // Outline pairs fill the front of uY in list order; i ends at pointList.size() * 2, where
        // the cutout pairs begin.
        for (; j < pointList.size(); j++) {

            uY[i] = pointList.get(j).getX();
            uY[i + 1] = pointList.get(j).getY();
            i += 2;
        }
        // subList(0, 1) limits the copy to the first cutout, matching the array size chosen above.
        if (this.todoCeilings.getTodoListVirez().size() != 0) {
            for (TodoVirez x : this.todoCeilings.getTodoListVirez().subList(0, 1)) {
                for (j = 0; j < x.getListPointVirez().size(); j++) {
                    System.out.println("" + i);
                    uY[i] = x.getListPointVirez().get(j).getX();
                    uY[i + 1] = x.getListPointVirez().get(j).getY();
                    i += 2;
                }
            }
        }
        tip = todoCeilings.getTip();
        // The refit itself waits for the next onDraw, because the path bounds it needs come from
        // drawing.
        matrixB = true;
        invalidate();
        // setAlpha must follow setColor, since setColor replaces the alpha with the color's own.
        if (this.todoCeilings.getColor() != 0 && stClick) {
            paintZ.setColor(this.todoCeilings.getColor());
            paintZ.setAlpha(180);
        }
        invalidate();

        // Only a null noFragment schedules closing of the drawing activity and clearing of the
        // lists.
        if (noFragment == null)
            closedDraw();
    }


    /**
     * Performs the same rebuild as setPoints, but never schedules closedDraw, so the lists stay in
     * place for repeated drawing.
     */
    public void setPointsFragment(TodoCeilings todoCeilings, String noFragment) {
        invalidate();
        this.todoCeilings = todoCeilings;
        if (todoCeilings.getTodoListVirez() != null && todoCeilings.getTodoListVirez().size() != 0) {
            virezOne = todoCeilings.getTodoListVirez().get(0);
            pointVirezList = todoCeilings.getTodoListVirez().get(0).getListPointVirez();



        }



        if (todoCeilings.getTodoDiagonalList() != null)
            diagonalList = todoCeilings.getTodoDiagonalList();
        if (todoCeilings.getTodoPointList() != null) {
            pointList = todoCeilings.getTodoPointList();
        }
        int j = 0;

        // массив с данными


        if (this.todoCeilings.getTodoListVirez().size() == 0) {
            uY = new float[pointList.size() * 2];
        } else
            uY = new float[pointList.size() * 2 + this.todoCeilings.getTodoListVirez().get(0).getListPointVirez().size() * 2];

        int i = 0;
        for (; j < pointList.size(); j++) {

            uY[i] = pointList.get(j).getX();
            uY[i + 1] = pointList.get(j).getY();
            i += 2;
        }
        if (this.todoCeilings.getTodoListVirez().size() != 0) {
            for (TodoVirez x : this.todoCeilings.getTodoListVirez().subList(0, 1)) {
                for (j = 0; j < x.getListPointVirez().size(); j++) {
                    System.out.println("" + i);
                    uY[i] = x.getListPointVirez().get(j).getX();
                    uY[i + 1] = x.getListPointVirez().get(j).getY();
                    i += 2;
                }
            }
        }
        tip = todoCeilings.getTip();
        matrixB = true;
        invalidate();
        if (this.todoCeilings.getColor() != 0 && stClick) {
            paintZ.setColor(this.todoCeilings.getColor());
            paintZ.setAlpha(180);
        }
        invalidate();
    }


    /**
     * After 550 ms on the looper of the calling thread, asks the current DrawingActivityGo to
     * finish.
     */
    private void closedDraw() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The sheet may have been closed meanwhile; then there is nothing to save.
                if (DrawingActivityGo.getDrawingActivityGo() != null) {
                    DrawingActivityGo.getDrawingActivityGo().finishActivityGo();
                }

                // Emptying pointList makes later onDraw calls draw nothing, because onDraw
                // requires at least one point.
                pointList.clear();
                diagonalList.clear();
                pointVirezList.clear();
            }
        }, 550);
    }
}
