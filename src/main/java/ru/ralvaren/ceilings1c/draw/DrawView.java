/*
 * onDraw lays a square grid and hands the whole outline to DrawPointNew.shertegNewEasy, with each
 * show flag also turned into the "0" or null string that routine takes; a drawing exception is
 * printed and drawing stops. Side and angle edits change points in place and go through
 * scalePoint, which gets area and perimeter from DrawViewNew.raschet, falls back to diagonals
 * built from the angles, rotates the figure to fit and reports to the DrawActivity instance. Most
 * tool setters with the same names as in DrawViewNew do nothing here; of them only the grid flag
 * takes effect.
 */
package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * The ceiling drawing of the older DrawActivity: it paints the outline with its sizes, diagonals
 * and cut-out, takes side sizes and angles from the side list (AdapterStorona), works out area and
 * perimeter like DrawViewNew and reports them to DrawActivity. It is also the base of the
 * bar chart DrawGraphik, which draws without a ceiling.
 */
public class DrawView extends View {

    Context context;
    public boolean diagClick;
    public List<TodoPoint> pointList = new ArrayList<>();
    public List<TodoCeilings> listCeilingCopy = new ArrayList<>();
    public TodoCeilings todoCeiling;
    public String[] ugol;
    public List<TodoPoint> pointUrovenP = new ArrayList<>();
    public List<TodoDiagonal> diagonalListUroven = new ArrayList<>();
    public boolean urovenProizV;

    private boolean storonaPokaz = true, diagonalPokaz = true, ugolPokaz = true, setka = true;
    private final List<TodoNamenklatura> listDop = new ArrayList<>();
    private final DrawPointNew drawPointNew = new DrawPointNew();
    private final List<TodoPpach> listP = new ArrayList<>();
    private final List<TodoPpach> listPAll = new ArrayList<>();
    private final Paint paintSherteg, paintFill, paintName, paintName2, paintCircle, paintBackText, paintDiagonal, paintRazmer, paintRazmer2, paintSetka;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Corner names for 104 running numbers: 0 to 25 give A to Z, later rounds get the round
        // number appended, so 26 gives A1 and 53 gives B2.
        ugol = new String[26 * 4];
        for (int i = 0; i < ugol.length; i++) {
            ugol[i] = (char) ('A' + i % 26) + (i < 26 ? "" : String.valueOf(i / 26));
        }
        paintSherteg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSherteg.setStyle(Paint.Style.STROKE);
        paintSherteg.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        paintName = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintName.setColor(Color.RED);
        paintName.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // paintName2 copies paintName's red colour and bold typeface; only its text size differs,
        // set in onSizeChanged.
        paintName2 = new Paint(paintName);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle.setColor(ContextCompat.getColor(context, R.color.wait));
        paintBackText = new Paint();
        paintBackText.setColor(Color.WHITE);
        paintDiagonal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDiagonal.setStyle(Paint.Style.STROKE);
        paintDiagonal.setColor(ContextCompat.getColor(context, R.color.gray));
        // Diagonals are dashed: 30 px lines with 10 px gaps.
        paintDiagonal.setPathEffect(new DashPathEffect(new float[]{30, 10}, 0));
        paintRazmer = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRazmer2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSetka = new Paint();
        paintSetka.setColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Line and text sizes follow the view width; with w 1080 the outline stroke is 7.2 px and
        // corner names about 38.6 px.
        paintSherteg.setStrokeWidth(w / 150f);
        paintName.setTextSize(w / 28f);
        paintName2.setTextSize(w / 40f);
        paintRazmer.setTextSize(w / 35f);
        paintRazmer2.setTextSize(w / 43f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even the grid, until a ceiling with at least one point is set.
        if (todoCeiling == null || pointList.size() == 0) {
            return;
        }
        int w = getWidth();
        if (setka) {
            // Grid lines every twentieth of the width in both directions, so cells are square; w
            // 1080 gives 54 px cells.
            float step = w / 20f;
            for (float x = step; x < w; x += step) canvas.drawLine(x, 0, x, getHeight(), paintSetka);
            for (float y = step; y < getHeight(); y += step) canvas.drawLine(0, y, w, y, paintSetka);
        }
        try {
            // Each show flag goes in twice: as a boolean and as a string that is "0" when the flag
            // is off and null when on; the angle flag is passed negated at its boolean position. w
            // / 60 is integer division.
            drawPointNew.shertegNewEasy(canvas, new Path(), new Path(), new Path(), paintFill, paintName, paintName2,
                    paintCircle, paintBackText, paintDiagonal, paintRazmer, paintRazmer2, w / 60, w, todoCeiling,
                    diagonalPokaz, storonaPokaz, !ugolPokaz, new Path(), paintSherteg, paintCircle, todoCeiling.getTodoUroven(),
                    false, listDop, ugol, listP, ugolPokaz ? null : "0", diagonalPokaz ? null : "0", storonaPokaz ? null : "0", listPAll);
        } catch (Exception e) {
            // The error is only printed; the frame keeps what was drawn before the exception.
            System.out.println("error draw " + e);
        }
    }

    public void setTodoCeiling(TodoCeilings todoCeiling) {
        this.todoCeiling = todoCeiling;
        // Later edits through storonaVod, ugolVibor and clear work on the list the ceiling
        // returned here.
        pointList = todoCeiling.getTodoPointList();
        invalidate();
    }

    /**
     * Works out area and perimeter from the sides and diagonals (or the angles), rebuilds the
     * figure to fit the view and reports the results to DrawActivity.
     */
    public void scalePoint() {
        // Fewer than three points cannot make a figure: nothing is computed and the view is not
        // redrawn.
        if (todoCeiling == null || pointList.size() < 3) {
            return;
        }
        // raschet gives null when any side has size 0 or the diagonals do not triangulate the
        // figure.
        double[] sp = DrawViewNew.raschet(pointList, todoCeiling.getTodoDiagonalList());
        if (sp == null) {
            // Building from angles needs every corner's angle and every side's size; one missing
            // value leaves the points as they are and only redraws.
            for (TodoPoint p : pointList) {
                if (p.getUgol() == 0 || p.getRazmer() == 0) {
                    invalidate();
                    return;
                }
            }
            // Diagonals measured from the angle-built figure are stored on the ceiling before the
            // second try.
            List<TodoDiagonal> diagonals = new DiagonaliAllNewPoints().newTreung(pointList);
            todoCeiling.setTodoDiagonalList(diagonals);
            sp = DrawViewNew.raschet(pointList, diagonals);
        }
        // Fitting by rotation needs a laid-out view; before layout the results are still reported
        // but the points stay put.
        if (sp != null && getWidth() != 0) {
            pointList = new RotateFigura().newRotateNewPoint(pointList, this);
            todoCeiling.setTodoPointList(pointList);
        }
        if (sp != null && DrawActivity.getDrawActivity() != null) {
            // ploshad gets the area first and the perimeter second, which raschet has already
            // turned from cm into m.
            DrawActivity.getDrawActivity().ploshad(sp[0], sp[1], todoCeiling);
            DrawActivity.getDrawActivity().obnovlenie(pointList, todoCeiling.getTodoDiagonalList());
        }
        invalidate();
    }

    /**
     * A side size typed in the side list.
     */
    public void storonaVod(int position, double razmer) {
        if (todoCeiling == null || position >= pointList.size()) {
            return;
        }
        // The size belongs to the side that runs from point position to the next one.
        pointList.get(position).setRazmer(razmer);
        if (DrawActivity.getDrawActivity() != null) {
            // The activity hears of the typed size before the recomputation, so it sees the new
            // size with the old area.
            DrawActivity.getDrawActivity().vodStorona(todoCeiling);
        }
        scalePoint();
    }

    /**
     * An angle typed in the angle list.
     */
    public void ugolVodClick(int position, double ugol) {
        if (todoCeiling == null || position >= pointList.size()) {
            return;
        }
        // Angles are in degrees, as raschet writes and reads them.
        pointList.get(position).setUgol(ugol);
        scalePoint();
    }

    public void setDiagClick(boolean diagClick) {
        this.diagClick = diagClick;
    }

    public void virezRotate(boolean b) {
        invalidate();
    }

    public boolean isStoronaPokaz() {
        return storonaPokaz;
    }

    public void setStoronaPokaz(boolean storonaPokaz) {
        this.storonaPokaz = storonaPokaz;
    }

    public boolean isDiagonalPokaz() {
        return diagonalPokaz;
    }

    public void setDiagonalPokaz(boolean diagonalPokaz) {
        this.diagonalPokaz = diagonalPokaz;
    }

    public boolean isUgolPokaz() {
        return ugolPokaz;
    }

    public void setUgolPokaz(boolean ugolPokaz) {
        this.ugolPokaz = ugolPokaz;
    }

    public void setRazrezB(boolean b) {
    }

    public void setLineykaB(boolean b) {
    }

    public void setSrezB(boolean b) {
    }

    public void setAddpointB(boolean b) {
    }

    public void setUrovenB(boolean b) {
    }

    public void setRazmerStoronaB(boolean b) {
    }

    public void setDiagonalB(boolean b) {
    }

    public void setUgolB(boolean b) {
    }

    public void setDugaB(boolean b) {
    }

    public void setSetkaB(boolean b) {
        // Among these setters only the grid flag takes effect, at the next redraw, since nothing
        // here calls invalidate.
        setka = b;
    }

    public void setPrimSherteg(boolean b) {
    }

    public void setPravkaB(boolean b) {
    }

    public void setMinusUgol(boolean b) {
    }

    public void setAddUgol(boolean b) {
    }

    public void setBokvirezB(boolean b) {
    }

    /**
     * 90 or 270 set on every corner that has no angle yet, then the figure is worked out.
     */
    public void ugolVibor(int ugol) {
        // Corners that already have an angle keep it: angles 90, 0, 270, 0 with ugol 90 become 90,
        // 90, 270, 90.
        for (TodoPoint p : pointList) {
            if (p.getUgol() == 0) {
                p.setUgol(ugol);
            }
        }
        scalePoint();
    }

    public void setUvelishenie() {
        // Refitting needs two points, a size on side 0 and a laid-out view; otherwise the view
        // only redraws.
        if (pointList.size() > 1 && pointList.get(0).getRazmer() != 0 && getWidth() != 0) {
            pointList = new RotateFigura().newRotateNewPoint(pointList, this);
            todoCeiling.setTodoPointList(pointList);
        }
        invalidate();
    }

    public void setUrovenProiz() {
        urovenProizV = true;
    }

    public void virezNew(TodoCeilings todoCeilings) {
        todoCeiling = todoCeilings;
        invalidate();
    }

    public void uglivirez(double a, double b) {
        invalidate();
    }

    /**
     * count fixtures of the kind (0-3) placed in the middle of the drawing.
     */
    public void setDop(int count, int kind) {
        // Name and type are 1-based strings, so kind 0 becomes "1"; all count markers start on the
        // same spot, the view's centre.
        TodoNamenklatura t = new TodoNamenklatura();
        t.setName(String.valueOf(kind + 1));
        t.setTip(String.valueOf(kind + 1));
        for (int i = 0; i < count; i++) {
            t.getPointList().add(new TodoP(getWidth() / 2f, getHeight() / 2f));
        }
        // Each call adds a new group; earlier groups stay until oshistim empties the list.
        listDop.add(t);
        invalidate();
    }

    public void todoCeilingVirez(TodoCeilings todoCeilings) {
        setTodoCeiling(todoCeilings);
    }

    public void oshistim() {
        listDop.clear();
        invalidate();
    }

    public void clear() {
        if (pointList.size() != 0) {
            // Takes off only the last point; an empty list is left as it is.
            pointList.remove(pointList.size() - 1);
        }
        invalidate();
    }

    /**
     * Steps back to the previous saved copy of the ceiling.
     */
    public void deleteCopy() {
        // The last copy is the state on screen, so a step back needs two: the current one is
        // dropped and the one before becomes the ceiling.
        if (listCeilingCopy.size() > 1) {
            listCeilingCopy.remove(listCeilingCopy.size() - 1);
            setTodoCeiling(listCeilingCopy.get(listCeilingCopy.size() - 1));
            if (DrawActivity.getDrawActivity() != null) {
                DrawActivity.getDrawActivity().setTodoCeilingDelete(todoCeiling);
            }
        }
    }

    public List<TodoPoint> pointUrovenTwu() {
        return new ArrayList<>();
    }

    public ArrayList<TodoP> getPointRaskroi() {
        // Each point gives its coordinates, side size and name to the cutting screen; unlike
        // DrawViewNew.getPointRaskroi no angle and no cut-out points are added.
        ArrayList<TodoP> list = new ArrayList<>();
        for (TodoPoint p : pointList) {
            list.add(new TodoP(p.getX(), p.getY(), p.getRazmer(), p.getName()));
        }
        return list;
    }
}
