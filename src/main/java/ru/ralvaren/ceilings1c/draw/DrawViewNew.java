/*
 * Touches come through onTouchEvent: each position is mapped back through the inverse of the zoom
 * matrix, a short still press goes to tap, which dispatches on the tool string, and drags go to
 * move and up. Most edits first call copy, which snapshots the ceiling through a Parcel onto an
 * undo stack of at most 20, then change points in place and either recompute with scalePoint or
 * pass the ceiling to the activity with save. scalePoint triangulates through raschet, or measures
 * diagonals from an angle-built figure, rebuilds the points at koef scale with postroit and fits
 * them with fitToView. koef is taken again from side 0 after each such change.
 */
package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoGardina;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoSvetLine;

/**
 * The ceiling drawing of DrawActivityNew, also used read-only in the ceiling cards and printouts
 * (setTodoCeiling with a null activity). It paints the outline, sizes, diagonals, cut-out,
 * fixtures, curtain rails and light lines, lets the user draw and edit the figure with the tool
 * chosen in the activity, computes area and perimeter from the sides and diagonals or angles, and
 * hands the results back to the activity (ploshad, setTodoCeiling, vvodStorona, vvodDannnie, ...).
 * Coordinates of the points are screen pixels of this view; koef is pixels per centimetre.
 */
public class DrawViewNew extends View {

    /**
     * clear swaps in a snapshot object here, and passes that object to the activity through
     * setTodoCeiling.
     */
    public TodoCeilings todoCeilings;
    /**
     * Worked out in koef() as side 0's screen length over its entered size: a 400 cm side drawn
     * 600 px long gives 1.5. It keeps its last value while side 0 has no size.
     */
    public double koef;
    /**
     * Corner names by running number: A..Z, then A1..Z1 and so on.
     */
    public String[] ugol;
    /**
     * Set by setDiagClick, setStoronaPokaz and setUgolPokaz; when true, onDraw passes "0" for
     * diagonals, side sizes or angles, the value DrawView passes when its matching show flag is
     * off.
     */
    public boolean diagClick, stClick, ugClick;
    /**
     * The first part of a level split with its diagonals, filled by uroven and emptied by
     * setUrovenProiz; urovenProizV makes lomanaya close and colour it.
     */
    public List<TodoPoint> pointUrovenP = new ArrayList<>();
    public List<TodoDiagonal> diagonalListUroven = new ArrayList<>();
    public boolean urovenProizV;
    /**
     * Fixture groups; onDraw skips entries that are null or have no type, and fitToView moves
     * markers lying inside the outline's box.
     */
    public List<TodoNamenklatura> listDop = new ArrayList<>();
    /**
     * listRaskroiEasy is passed to DrawPointNew on every draw; listRaskroiEasyVirez is emptied
     * before each cut-out is drawn.
     */
    public List<TodoPpach> listRaskroiEasy = new ArrayList<>();
    public List<TodoPpach> listRaskroiEasyVirez = new ArrayList<>();
    public TodoGardina todoGardina;

    private DrawActivityNew drawActivity;
    private final DrawPointNew drawPointNew = new DrawPointNew();
    private final List<TodoPpach> listP = new ArrayList<>();
    /**
     * Undo stack of Parcel copies of the ceiling; past 20 the oldest is dropped.
     */
    private final List<TodoCeilings> listCopy = new ArrayList<>();
    /**
     * The second part of the last level split; pointUrovenTwu returns it and fitToView moves it
     * with the plan.
     */
    private List<TodoPoint> pointUrovenTwu = new ArrayList<>();

    // tool chosen in the activity; null means a tap on a side opens its size
    private String tool;
    /**
     * Angle for the ugolVibor tool; 1 means 90 or 270, chosen by the turn at the tapped corner.
     */
    private int ugolZnach;
    private TodoNamenklatura gardNamenklatura;
    private boolean setka = true;
    // the closed outline has had its one fit; later snapshots of it keep the drawn points
    private boolean vpisan;

    /**
     * Index of the selected corner or side, -1 for none; viborVirez says whether it indexes the
     * first cut-out's list rather than the outline. Diagonal, rail and level tools use it as their
     * first tap.
     */
    private int vibor = -1;
    private boolean viborVirez;
    /**
     * Drag targets: a corner under the pravka tool, or a fixture marker under the default or side
     * tool.
     */
    private TodoPoint dragPoint;
    private TodoP dragDop;
    /**
     * Side being bent into an arc, -1 for none, and the finger position that shapes its preview.
     */
    private int dugaIndex = -1;
    private float dugaX, dugaY;
    /**
     * Ruler ends, and the first tap of two-tap tools (level line, light line), drawn as a small
     * ring.
     */
    private PointF lineykaStart, lineykaEnd, tapStart;
    /**
     * Raw screen pixels, not mapped through the zoom: where the finger went down, and its previous
     * position for pan deltas.
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;
    /**
     * Pinch zoom and pan, applied as a whole in onDraw; the points themselves stay in unzoomed
     * view pixels.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Finger spread at the last pinch step; 0 when no pinch is running.
     */
    private float startDist;

    private final Paint paintSherteg, paintFill, paintName, paintName2, paintCircle, paintBackText, paintDiagonal,
            paintRazmer, paintRazmer2, paintSetka, paintVirez, paintVibor, paintGard, paintSvet, paintUroven;
    private final Path pathSherteg = new Path();
    private final RectF rectOval = new RectF();
    /**
     * Hit distance in pixels for corners and sides, set to width / 18 but at least 20 on a size
     * change; w 1080 gives 60.
     */
    private float radius = 30;

    public DrawViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        paintName2 = new Paint(paintName);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle.setColor(ContextCompat.getColor(context, R.color.wait));
        paintBackText = new Paint();
        paintBackText.setColor(Color.WHITE);
        paintBackText.setStyle(Paint.Style.FILL);
        paintDiagonal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDiagonal.setStyle(Paint.Style.STROKE);
        paintDiagonal.setColor(ContextCompat.getColor(context, R.color.gray));
        paintDiagonal.setPathEffect(new DashPathEffect(new float[]{30, 10}, 0));
        paintRazmer = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRazmer.setColor(Color.BLACK);
        paintRazmer2 = new Paint(paintRazmer);
        paintSetka = new Paint();
        paintSetka.setColor(Color.LTGRAY);
        paintVirez = new Paint();
        paintVirez.setColor(ContextCompat.getColor(context, R.color.gray));
        paintVirez.setStyle(Paint.Style.FILL_AND_STROKE);
        paintVirez.setAlpha(50);
        paintVibor = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintVibor.setColor(Color.RED);
        paintVibor.setStyle(Paint.Style.STROKE);
        paintGard = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGard.setColor(Color.DKGRAY);
        paintGard.setStyle(Paint.Style.STROKE);
        paintSvet = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSvet.setColor(Color.rgb(255, 193, 7));
        paintSvet.setStyle(Paint.Style.STROKE);
        paintUroven = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintUroven.setColor(Color.MAGENTA);
        paintUroven.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Line and text sizes follow the view width, so the plan looks the same on any screen.
        paintSherteg.setStrokeWidth(w / 150f);
        paintVibor.setStrokeWidth(w / 110f);
        paintGard.setStrokeWidth(w / 120f);
        paintSvet.setStrokeWidth(w / 100f);
        paintUroven.setStrokeWidth(w / 200f);
        paintName.setTextSize(w / 28f);
        paintName2.setTextSize(w / 40f);
        paintRazmer.setTextSize(w / 35f);
        paintRazmer2.setTextSize(w / 43f);
        // Touch targets scale too: w 1080 gives a 60 px hit radius, w 300 gives the floor of 20.
        radius = Math.max(w / 18f, 20);
        // Only on the first layout (oldw 0) is a closed outline that is off screen or small
        // fitted; an outline still being drawn stays where the finger put it.
        if (todoCeilings != null && oldw == 0 && todoCeilings.isSherteg() && !vidimo()) {
            fitToView();
        }
    }

    // ------------------------------------------------------------------ data from the activity

    public void setTodoCeiling(TodoCeilings todoCeilings, DrawActivityNew drawActivity, List<TodoNamenklatura> listDop) {
        this.todoCeilings = todoCeilings;
        this.drawActivity = drawActivity;
        // A null list keeps the fixtures already set.
        if (listDop != null) {
            this.listDop = listDop;
        }
        // The selection is cleared, since its index may not fit the new ceiling.
        vibor = -1;
        // A closed outline is fitted only in a laid-out view, only when not already visible and
        // only while vpisan is false, so later calls with the same closed ceiling keep the points
        // where they are.
        if (getWidth() != 0 && todoCeilings.isSherteg() && !vpisan && !vidimo()) {
            fitToView();
        }
        vpisan = getWidth() != 0 && todoCeilings.isSherteg();
        // koef follows the points as they now stand.
        koef = koef();
        invalidate();
    }

    public void addDop(List<TodoNamenklatura> listDop) {
        this.listDop = listDop;
        invalidate();
    }

    public void todoCeilingVirez(TodoCeilings todoCeilings) {
        this.todoCeilings = todoCeilings;
        invalidate();
    }

    // ------------------------------------------------------------------ tools

    private void tool(String tool) {
        // Changing tool drops any half-done two-tap action: selection, ruler and first tap.
        this.tool = tool;
        vibor = -1;
        lineykaStart = null;
        tapStart = null;
        invalidate();
    }

    public void setRazmerStoronaB(boolean b) {
        // Each setter turns its tool on, or back to null, where a tap on a side opens its size.
        tool(b ? "storona" : null);
    }

    public void setDiagonalB(boolean b) {
        tool(b ? "diagonal" : null);
    }

    public void setUgolB(boolean b) {
        tool(b ? "ugol" : null);
    }

    public void ugolVibor(int ugol) {
        ugolZnach = ugol;
        // The value is kept and used on each tap of a corner until another tool is chosen.
        tool("ugolVibor");
    }

    public void setUgolSc(boolean b) {
        tool(b ? "scruglenie" : null);
    }

    public void setDugaB(boolean b) {
        tool(b ? "duga" : null);
    }

    public void setAddUgol(boolean b) {
        tool(b ? "addUgol" : null);
    }

    public void setAddpointB(boolean b) {
        tool(b ? "addPoint" : null);
    }

    public void setMinusUgol(boolean b) {
        tool(b ? "minusUgol" : null);
    }

    public void setSrezB(boolean b) {
        tool(b ? "srez" : null);
    }

    public void setPrimSherteg(boolean b) {
        tool(b ? "prim" : null);
    }

    public void setPravkaB(boolean b) {
        tool(b ? "pravka" : null);
    }

    public void setLineykaB(boolean b) {
        tool(b ? "lineyka" : null);
    }

    public void setRazrezB(boolean b) {
        tool(b ? "razrez" : null);
    }

    public void setUrovenB(boolean b) {
        tool(b ? "uroven" : null);
    }

    public void setUrovenProiz() {
        // New empty lists, so a fresh pair of taps is needed for the level line.
        pointUrovenP = new ArrayList<>();
        diagonalListUroven = new ArrayList<>();
        tool("urovenProiz");
    }

    public void setBokvirezB(boolean b) {
        tool(b ? "bokVirez" : null);
    }

    public void setDvigaem() {
        tool("dvigaem");
    }

    public void setLineB(boolean b) {
        tool(b ? "line" : null);
    }

    public void setGardB(boolean b, TodoNamenklatura todoNamenklatura) {
        // The rail item is replaced even when the tool is turned off.
        gardNamenklatura = todoNamenklatura;
        tool(b ? "gard" : null);
    }

    public void setSetkaB(boolean b) {
        setka = b;
        invalidate();
    }

    public void setDiagClick(boolean b) {
        diagClick = b;
        invalidate();
    }

    public void setStoronaPokaz(boolean b) {
        stClick = b;
        invalidate();
    }

    public void setUgolPokaz(boolean b) {
        ugClick = b;
        invalidate();
    }

    /**
     * Puts the drawing back in the middle of the screen at the normal scale.
     */
    public void setUvelishenie() {
        // The zoom is reset first so the fitted points show at 1:1.
        zoom.reset();
        fitToView();
        // fitToView rescaled the points, so koef is taken again.
        koef = koef();
        invalidate();
    }

    public void upr() {
        vibor = -1;
        invalidate();
    }

    public void closedDialogDiagonal() {
        vibor = -1;
        invalidate();
    }

    public void closedGard() {
        todoGardina = null;
        tool(null);
    }

    /**
     * Undoes the last change: the previous copy of the ceiling is restored and saved; while the
     * outline is still being drawn, the last point is taken away.
     */
    public void clear() {
        if (todoCeilings == null) {
            return;
        }
        // While the outline is open, undo only drops the last tapped point and leaves the
        // snapshots alone.
        if (!todoCeilings.isSherteg() && todoCeilings.getTodoPointList().size() != 0) {
            todoCeilings.getTodoPointList().remove(todoCeilings.getTodoPointList().size() - 1);
        } else if (listCopy.size() != 0) {
            // The snapshot object itself becomes the ceiling; the activity gets that object so
            // both hold the same ceiling.
            todoCeilings = listCopy.remove(listCopy.size() - 1);
            koef = koef();
            if (drawActivity != null) {
                drawActivity.setTodoCeiling(todoCeilings);
            }
        }
        invalidate();
    }

    private void copy() {
        if (todoCeilings == null) {
            return;
        }
        // Copy by writing the ceiling to a Parcel and reading a new one; setDataPosition(0) is
        // needed because after writing the position sits at the end. The copy is as deep as the
        // ceiling's Parcel form.
        Parcel parcel = Parcel.obtain();
        todoCeilings.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        listCopy.add(TodoCeilings.CREATOR.createFromParcel(parcel));
        // recycle returns the Parcel to the pool once the copy is read.
        parcel.recycle();
        // The 21st copy pushes out the oldest, so the 20 newest remain.
        if (listCopy.size() > 20) {
            listCopy.remove(0);
        }
    }

    private void save() {
        if (drawActivity != null) {
            drawActivity.setTodoCeiling(todoCeilings);
        }
    }

    // ------------------------------------------------------------------ calculation

    /**
     * Area (m²) and perimeter (m) of a figure from its side sizes and diagonals, by triangulation,
     * plus each point's own extra area and perimeter (arcs). Sets the corner angles from the
     * triangles. Null when a size or a diagonal is missing.
     */
    static double[] raschet(List<TodoPoint> points, List<TodoDiagonal> diagonals) {
        if (points.size() < 3) {
            return null;
        }
        for (TodoPoint p : points) {
            // A side of size 0 counts as not entered.
            if (p.getRazmer() == 0) {
                return null;
            }
        }
        List<TodoTriangulNewPoints> triangles = new TreangulaciyNewPoints().newTreung(points, diagonals);
        // A simple figure of n corners splits into n - 2 triangles; any other count means the
        // diagonals do not triangulate it. Five corners need three triangles.
        if (triangles == null || triangles.size() != points.size() - 2) {
            return null;
        }
        double s = 0, p = 0;
        for (TodoTriangulNewPoints t : triangles) {
            // A NaN or non-positive area means the sizes cannot form that triangle, as with sides
            // 1, 1 and 5.
            if (Double.isNaN(t.getPloshad()) || t.getPloshad() <= 0) {
                return null;
            }
            s += t.getPloshad();
        }
        // Each corner's angle is the sum of its triangle angles, using getAb where it is the
        // triangle's A, getBc as B and getAc as C; a square split by one diagonal gives 45 + 45 at
        // the diagonal's ends and 90 at the others.
        for (TodoPoint point : points) {
            double u = 0;
            for (TodoTriangulNewPoints t : triangles) {
                if (Objects.equals(point.getName(), t.getA().getName())) u += t.getAb();
                if (Objects.equals(point.getName(), t.getB().getName())) u += t.getBc();
                if (Objects.equals(point.getName(), t.getC().getName())) u += t.getAc();
            }
            // A sum of 0 or of 360 and more is not stored and the earlier angle stays.
            if (u > 0 && u < 360) {
                point.setUgol(u);
            }
            // Arc extras from dugaVod: a signed area in m² and the arc's length over its chord in
            // cm.
            s += point.getPloshad();
            p += point.getPlusPerimetr() + point.getRazmer();
        }
        // The perimeter is summed in cm and divided by 100: sides 400, 300, 400 and 300 give 14.0.
        return new double[]{s, p / 100};
    }

    private static boolean allAngles(List<TodoPoint> points) {
        for (TodoPoint p : points) {
            if (p.getUgol() == 0) {
                return false;
            }
        }
        // Three or more points, each with an angle, are needed to lay out a figure from angles.
        return points.size() > 2;
    }

    /**
     * Rebuilds the figure from its sizes and angles, keeping point 0 and the direction of side 0,
     * at kf pixels per centimetre.
     */
    private void postroit(List<TodoPoint> points, double kf) {
        TodoPoint p0 = points.get(0);
        TodoPoint p1 = points.get(1);
        // Side 0 keeps its screen direction; with p0 and p1 under 1 px apart it points straight up
        // (-90°, since screen y grows downwards).
        double d = Math.hypot(p1.getX() - p0.getX(), p1.getY() - p0.getY());
        double ang = d < 1 ? -Math.PI / 2 : Math.atan2(p1.getY() - p0.getY(), p1.getX() - p0.getX());
        // p1 is set kf × size from p0: kf 1.5 and a 400 cm side put it 600 px away; RotateFigura
        // then places the other points.
        p1.setX((float) (p0.getX() + Math.cos(ang) * kf * p0.getRazmer()));
        p1.setY((float) (p0.getY() + Math.sin(ang) * kf * p0.getRazmer()));
        new RotateFigura().newRotateNewPointNewNew(points, this);
    }

    private double koef() {
        // Without a size on side 0 the previous koef is kept, so there is no division by zero.
        if (todoCeilings == null || todoCeilings.getTodoPointList().size() < 2
                || todoCeilings.getTodoPointList().get(0).getRazmer() == 0) {
            return koef;
        }
        TodoPoint p0 = todoCeilings.getTodoPointList().get(0);
        TodoPoint p1 = todoCeilings.getTodoPointList().get(1);
        return Math.hypot(p1.getX() - p0.getX(), p1.getY() - p0.getY()) / p0.getRazmer();
    }

    /**
     * Works out the figure from the sizes, diagonals and angles entered: with enough data the
     * figure is rebuilt to scale, fitted into the view, and its area and perimeter go to the
     * activity, which stores them with the ceiling.
     */
    public void scalePoint() {
        if (todoCeilings == null) {
            return;
        }
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        // Ovals are not triangulated here; they are only redrawn.
        if (!Objects.equals(todoCeilings.getTip(), "овал") && points.size() > 2) {
            double[] sp = raschet(points, todoCeilings.getTodoDiagonalList());
            // Fallback: with every angle and side 0's size, the figure is laid out at 1 px per cm
            // and its diagonals measured. It is kept only when there are n - 3 of them, the count
            // of a full triangulation; a hexagon needs 3.
            if (sp == null && allAngles(points) && points.get(0).getRazmer() != 0) {
                postroit(points, 1);
                List<TodoDiagonal> diagonals = new DiagonaliAllNewPoints().newTreung(points);
                if (diagonals.size() == points.size() - 3) {
                    todoCeilings.setTodoDiagonalList(diagonals);
                    sp = raschet(points, diagonals);
                }
            }
            if (sp != null && !Double.isNaN(sp[0]) && !Double.isNaN(sp[1])) {
                // The current drawing's scale, or 1 when it cannot be taken, so postroit keeps the
                // figure near its present size before fitting.
                double kf = koef() > 0 ? koef() : 1;
                postroit(points, kf);
                koef = kf;
                // The cut-out is worked out at the same scale before fitting, so fitToView moves
                // it with the ceiling.
                if (todoCeilings.getTodoListVirez().size() != 0) {
                    raschetVirez();
                }
                fitToView();
                // fitToView rescaled everything, so koef is taken again for the labels and taps
                // that follow.
                koef = koef();
                todoCeilings.setUglov(points.size());
                if (drawActivity != null) {
                    // The activity stores area and perimeter first and only then is told to
                    // rescale.
                    drawActivity.ploshad(sp[0], sp[1], todoCeilings);
                    drawActivity.scalle();
                }
            }
        }
        invalidate();
    }

    /**
     * Works out the first cut-out from its own sizes, diagonals or angles: its area and perimeter
     * are stored on the cut-out and it is drawn at the ceiling's scale inside the ceiling.
     */
    private boolean raschetVirez() {
        // Only the first cut-out is worked out.
        TodoVirez virez = todoCeilings.getTodoListVirez().get(0);
        List<TodoPoint> points = virez.getListPointVirez();
        if (Objects.equals(virez.getTip(), getResources().getString(R.string.oval)) || points.size() < 3) {
            return false;
        }
        double[] sp = raschet(points, virez.getListDiagonalVirez());
        // Same angle fallback as scalePoint: laid out at 1 px per cm, kept only with n - 3
        // measured diagonals.
        if (sp == null && allAngles(points) && points.get(0).getRazmer() != 0) {
            postroit(points, 1);
            List<TodoDiagonal> diagonals = new DiagonaliAllNewPoints().newTreung(points);
            if (diagonals.size() == points.size() - 3) {
                virez.setListDiagonalVirez(diagonals);
                sp = raschet(points, diagonals);
            }
        }
        if (sp == null) {
            return false;
        }
        // Area and perimeter are stored even when koef is 0 and the cut-out cannot be placed.
        virez.setS(sp[0]);
        virez.setP(sp[1]);
        if (koef > 0) {
            postroit(points, koef);
            // the cut-out goes into the middle of the ceiling when it lies outside it
            PointF c = centr(points);
            if (!inside(c.x, c.y, todoCeilings.getTodoPointList())) {
                PointF cc = centr(todoCeilings.getTodoPointList());
                for (TodoPoint p : points) {
                    p.setX(p.getX() + cc.x - c.x);
                    p.setY(p.getY() + cc.y - c.y);
                }
            }
        }
        return true;
    }

    public void scalePointVirez() {
        if (todoCeilings == null || todoCeilings.getTodoListVirez().size() == 0) {
            return;
        }
        // Scale from the ceiling as it stands, since the cut-out is drawn at it.
        koef = koef();
        if (raschetVirez() && drawActivity != null) {
            // With an area already worked out, ploshad is sent again with the stored values;
            // otherwise the ceiling is only saved.
            if (todoCeilings.getS() != 0) {
                drawActivity.ploshad(todoCeilings.getS(), todoCeilings.getP(), todoCeilings);
            } else {
                drawActivity.setTodoCeiling(todoCeilings);
            }
        }
        invalidate();
    }

    /**
     * Places the first cut-out from the room corner vO: ugol1 is the angle (radians) between the
     * side vO and the line to the cut-out's second point, ugol2 the further angle to its first
     * point; the distances are the cut-out's A (first point) and B (second point). For an oval
     * ugol2 is -1 and A is the distance to its centre.
     */
    public void uglivirez(double ugol1, double ugol2) {
        if (todoCeilings == null || todoCeilings.getTodoListVirez().size() == 0 || koef == 0) {
            return;
        }
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        TodoVirez virez = todoCeilings.getTodoListVirez().get(0);
        int vO = todoCeilings.getvO();
        TodoPoint a = points.get(vO);
        TodoPoint b = points.get((vO + 1) % points.size());
        // old points from b back to a; subtracting from a a vector at old + ugol1 means ugol1 0
        // puts the point on side vO towards b, A cm from the corner.
        double old = Math.atan2(a.getY() - b.getY(), a.getX() - b.getX());
        // Snapshot before the cut-out moves, so undo brings it back.
        copy();
        if (ugol2 == -1) {
            TodoPoint centr = new TodoPoint();
            centr.setX((float) (a.getX() - Math.cos(old + ugol1) * koef * virez.getA()));
            centr.setY((float) (a.getY() - Math.sin(old + ugol1) * koef * virez.getA()));
            // An oval's list is replaced by its centre alone, which DravVirezOval draws as a box
            // from the radii.
            virez.getListPointVirez().clear();
            virez.getListPointVirez().add(centr);
        } else if (virez.getListPointVirez().size() > 1) {
            new RotateFigura().newRotateNewPointVirez(virez.getListPointVirez(), koef, ugol1, ugol2, old, a.getX(), a.getY(), virez.getA(), virez.getB());
        }
        save();
        invalidate();
    }

    /**
     * A diagonal between two points one point apart fixes the point between them: it is moved
     * to where its two sides and the diagonal's entered size meet, on the side it already lies,
     * measured from the first point towards the second.
     */
    public void izmeneniePointDiagonal(TodoDiagonal todoDiagonal) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        // Diagonal ends are 1-based and either order; the smaller gives a, the next point b and
        // the larger c.
        int one = Math.min(todoDiagonal.getOne(), todoDiagonal.getTwu()) - 1;
        int twu = Math.max(todoDiagonal.getOne(), todoDiagonal.getTwu()) - 1;
        if (one < 0 || twu >= points.size() || koef == 0) {
            return;
        }
        TodoPoint a = points.get(one);
        TodoPoint b = points.get(one + 1);
        TodoPoint c = points.get(twu);
        // Sizes turned into pixels at the current scale, so the result is in screen units.
        double ab = a.getRazmer() * koef, bc = b.getRazmer() * koef, ac = todoDiagonal.getRazmer() * koef;
        double screen = Math.hypot(c.getX() - a.getX(), c.getY() - a.getY());
        if (ab == 0 || bc == 0 || ac == 0 || screen == 0) {
            return;
        }
        // b's foot on line ac lies x from a (law of cosines) at height h: ab 3, bc 4 and ac 5 give
        // x = (9 - 16 + 25) / 10 = 1.8 and h = 2.4.
        double x = (ab * ab - bc * bc + ac * ac) / (2 * ac);
        // Sizes that cannot form a triangle give a negative square, held at 0 so b lands on line
        // ac instead of NaN.
        double h = Math.sqrt(Math.max(ab * ab - x * x, 0));
        // The direction comes from c's present screen position; only the distance along it comes
        // from the typed diagonal.
        double ux = (c.getX() - a.getX()) / screen, uy = (c.getY() - a.getY()) / screen;
        // The sign of b's offset on the normal (uy, -ux) keeps b on the side of ac where it lay; a
        // collinear b goes to the positive side.
        double side = Math.signum((b.getX() - a.getX()) * uy - (b.getY() - a.getY()) * ux);
        if (side == 0) side = 1;
        b.setX((float) (a.getX() + ux * x + uy * h * side));
        b.setY((float) (a.getY() + uy * x - ux * h * side));
        invalidate();
    }

    /**
     * Makes the side after point position an arc of the given length (cm): the arc's height,
     * radius, extra area and extra perimeter follow from the side size; 0 or a length not over
     * the side removes the arc.
     */
    public void dugaVod(double duga, TodoPoint todoPoint, int position) {
        double c = todoPoint.getRazmer();
        if (duga <= c || c == 0) {
            todoPoint.setRazmerDuga(0);
            todoPoint.setRadius(0);
            todoPoint.setH(0);
            todoPoint.setPloshad(0);
            todoPoint.setPlusPerimetr(0);
        } else {
            // Bisection solves θ / sin θ = arc / chord for the half angle θ in (0, π), since the
            // arc is 2rθ and the chord 2r sin θ; 100 halvings reach full double precision.
            double k = duga / c, lo = 1e-9, hi = Math.PI;
            for (int i = 0; i < 100; i++) {
                double mid = (lo + hi) / 2;
                if (mid / Math.sin(mid) < k) lo = mid;
                else hi = mid;
            }
            double half = (lo + hi) / 2;
            // A chord of 100 with an arc of 157.08 gives θ = π/2, so r = 50 and h = 50: a half
            // circle.
            double r = c / (2 * Math.sin(half));
            double h = r * (1 - Math.cos(half));
            // Segment area r² / 2 × (2θ - sin 2θ), turned from cm² to m²; the half circle of r 50
            // gives 3927 cm², 0.3927 m².
            double segment = r * r / 2 * (2 * half - Math.sin(2 * half)) / 10000;
            todoPoint.setRazmerDuga(duga);
            todoPoint.setRadius(r);
            // The arc height is rounded to whole cm.
            todoPoint.setH((int) Math.round(h));
            // An arc bulging inwards (isVnutr) takes its segment off the ceiling's area.
            todoPoint.setPloshad(todoPoint.isVnutr() ? -segment : segment);
            todoPoint.setPlusPerimetr(duga - c);
        }
        // The point is put back at position; from up and srez it is the same object already there.
        if (position >= 0 && position < todoCeilings.getTodoPointList().size()) {
            todoCeilings.getTodoPointList().set(position, todoPoint);
        }
        scalePoint();
    }

    // ------------------------------------------------------------------ output for other screens

    /**
     * The outline points for the cutting screen, followed by the first cut-out's points, which are
     * marked with coordinati "v" so that the cutting screen can tell the two contours apart.
     */
    public ArrayList<TodoP> getPointRaskroi() {
        ArrayList<TodoP> list = new ArrayList<>();
        if (todoCeilings == null) {
            return list;
        }
        for (TodoPoint p : todoCeilings.getTodoPointList()) {
            TodoP t = new TodoP(p.getX(), p.getY(), p.getRazmer(), p.getName());
            // Each point also carries its angle to the cutting screen.
            t.setUgolP(p.getUgol());
            list.add(t);
        }
        // An oval cut-out is left out, since it holds only its centre point.
        if (todoCeilings.getTodoListVirez().size() != 0
                && !Objects.equals(todoCeilings.getTodoListVirez().get(0).getTip(), getResources().getString(R.string.oval))) {
            for (TodoPoint p : todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                TodoP t = new TodoP(p.getX(), p.getY(), p.getRazmer(), p.getName(), "v");
                t.setUgolP(p.getUgol());
                list.add(t);
            }
        }
        return list;
    }

    /**
     * The second part of the figure split by a level line (setUrovenProiz), the first being
     * pointUrovenP.
     */
    public List<TodoPoint> pointUrovenTwu() {
        return pointUrovenTwu;
    }

    // ------------------------------------------------------------------ curtain rails

    /**
     * Works out the rail of the curtain from the corners st to fi: a line at A cm from the walls
     * (A includes the profile width), or for a corner (st == fi) two lines of B and C cm along its
     * walls. The points are the wall end, the rail and the other wall end.
     */
    public void rashetNewGard(TodoGardina gardina) {
        todoGardina = gardina;
        // A rail editor that the system rebuilds asks before the drawing has its ceiling again.
        if (todoCeilings == null) {
            return;
        }
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        int n = points.size();
        if (n < 3 || koef == 0) {
            return;
        }
        // The corner order does not matter: the smaller index is taken as st.
        int st = Math.min(gardina.getSt(), gardina.getFi());
        int fi = Math.max(gardina.getSt(), gardina.getFi());
        // The wall offset A in pixels at the current scale.
        double a = gardina.getA() * koef;
        List<TodoPoint> rail = new ArrayList<>();
        if (st == fi) {
            // Neighbours wrap round the outline, so corner 0's previous point is the last.
            TodoPoint prev = points.get((st - 1 + n) % n), p = points.get(st), next = points.get((st + 1) % n);
            // d1 and d2 run from the corner along its two walls; in1 and in2 are the walls' inward
            // normals.
            PointF d1 = napr(p, prev), d2 = napr(p, next);
            PointF in1 = vnutr(prev, p), in2 = vnutr(p, next);
            float bx = (float) (gardina.getB() * koef), cx = (float) (gardina.getC() * koef);
            // The rail's corner is offset by A along both inward normals; at a right-angled corner
            // that is A from each wall, and A 10 at koef 2 gives 20 px.
            PointF corner = new PointF((float) (p.getX() + (in1.x + in2.x) * a), (float) (p.getY() + (in1.y + in2.y) * a));
            // Five points: the wall point B along the first wall, the rail end opposite it, the
            // rail corner, the rail end C along the second wall, and the wall point there; gardina
            // draws only the middle segments.
            rail.add(tochka(p.getX() + d1.x * bx, p.getY() + d1.y * bx));
            rail.add(tochka(corner.x + d1.x * bx, corner.y + d1.y * bx));
            rail.add(tochka(corner.x, corner.y));
            rail.add(tochka(corner.x + d2.x * cx, corner.y + d2.y * cx));
            rail.add(tochka(p.getX() + d2.x * cx, p.getY() + d2.y * cx));
            // The length is B + C as entered, not measured.
            gardina.setRazmer(gardina.getB() + gardina.getC());
        } else {
            // the wall the rail runs along: the one between st and fi, or the side st
            int wall = fi - st == 2 ? st + 1 : st;
            TodoPoint w1 = points.get(wall % n), w2 = points.get((wall + 1) % n);
            PointF in = vnutr(w1, w2);
            PointF r1 = new PointF((float) (w1.getX() + in.x * a), (float) (w1.getY() + in.y * a));
            PointF r2 = new PointF((float) (w2.getX() + in.x * a), (float) (w2.getY() + in.y * a));
            if (fi - st == 2) {
                // the rail meets the walls before and after it
                r1 = peresechenie(r1, r2, points.get(st), points.get(st + 1), r1);
                r2 = peresechenie(r1, r2, points.get(fi), points.get((fi + 1) % n), r2);
            }
            rail.add(tochka(w1.getX(), w1.getY()));
            rail.add(tochka(r1.x, r1.y));
            rail.add(tochka(r2.x, r2.y));
            rail.add(tochka(w2.getX(), w2.getY()));
            // The rail's length in cm, measured between its ends.
            gardina.setRazmer(Math.hypot(r2.x - r1.x, r2.y - r1.y) / koef);
        }
        for (TodoPoint p : rail) {
            p.setUgol(90);
        }
        // Each point's size is the distance in cm to the next; the last point keeps none.
        for (int i = 0; i < rail.size() - 1; i++) {
            rail.get(i).setRazmer(Math.hypot(rail.get(i + 1).getX() - rail.get(i).getX(), rail.get(i + 1).getY() - rail.get(i).getY()) / koef);
        }
        gardina.setListPoint(rail);
        // Only a positive, non-NaN length marks the rail valid.
        gardina.setOk(gardina.getRazmer() > 0 && !Double.isNaN(gardina.getRazmer()));
        invalidate();
    }

    /**
     * Keeps the worked-out rail on the ceiling.
     */
    public void tGardOne(TodoGardina gardina) {
        copy();
        todoCeilings.getListGardina().add(gardina);
        save();
        invalidate();
    }

    /**
     * A rail added from the curtain panel near the point X0, Y0: parallel to the nearest wall at
     * otstup cm from it, ot1 cm long, starting otstup2 cm along the wall.
     */
    public void tGard(double otstup2, int X0, int Y0, double otstup, double ot1, double ot2) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        // No pixel limit, so the nearest side is always found when there are two or more corners.
        int side = storona(X0, Y0, points, Float.MAX_VALUE);
        if (side < 0 || koef == 0) {
            return;
        }
        TodoPoint w1 = points.get(side), w2 = points.get((side + 1) % points.size());
        PointF d = napr(w1, w2), in = vnutr(w1, w2);
        // The rail starts otstup2 cm along the wall from w1 and otstup cm inwards from it.
        float sx = (float) (w1.getX() + d.x * otstup2 * koef + in.x * otstup * koef);
        float sy = (float) (w1.getY() + d.y * otstup2 * koef + in.y * otstup * koef);
        TodoGardina gardina = new TodoGardina();
        gardina.setSt(side);
        gardina.setFi((side + 1) % points.size());
        gardina.setA(otstup);
        gardina.setRazmer(ot1);
        List<TodoPoint> rail = new ArrayList<>();
        rail.add(tochka(w1.getX(), w1.getY()));
        rail.add(tochka(sx, sy));
        // The rail runs ot1 cm parallel to the wall, between the two wall end points.
        rail.add(tochka((float) (sx + d.x * ot1 * koef), (float) (sy + d.y * ot1 * koef)));
        rail.add(tochka(w2.getX(), w2.getY()));
        gardina.setListPoint(rail);
        gardina.setOk(true);
        copy();
        todoCeilings.getListGardina().add(gardina);
        save();
        invalidate();
    }

    // ------------------------------------------------------------------ cut-outs

    /**
     * A new rectangular cut-out of unknown sizes in the middle of the ceiling; its sizes are then
     * entered side by side.
     */
    public void virezNew() {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        // Works on the cut-out last added, while drawing and working out use the first.
        TodoVirez virez = todoCeilings.getTodoListVirez().get(todoCeilings.getTodoListVirez().size() - 1);
        PointF c = centr(points);
        // A square of a fifth of the view width around the mean of the ceiling's corners: w 1080
        // gives 216 px.
        float d = getWidth() / 10f;
        List<TodoPoint> list = new ArrayList<>();
        list.add(tochka(c.x - d, c.y + d));
        list.add(tochka(c.x - d, c.y - d));
        list.add(tochka(c.x + d, c.y - d));
        list.add(tochka(c.x + d, c.y + d));
        for (TodoPoint p : list) {
            // Every corner is set to 90, so the angle fallback can lay the cut-out out once its
            // sizes are entered.
            p.setUgol(90);
        }
        virez.setListPointVirez(list);
        imenaVirez(list, virez.getListDiagonalVirez());
        invalidate();
    }

    private void imenaVirez(List<TodoPoint> list, List<TodoDiagonal> diagonals) {
        int n = todoCeilings.getTodoPointList().size();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setName(ugol[n + i]);
            list.get(i).setNomer(i + 1);
            // Each side pairs its corner with the next; the last pairs the first with itself, as
            // in GJ.
            list.get(i).setNameLines(i < list.size() - 1 ? ugol[n + i] + ugol[n + i + 1] : ugol[n] + ugol[n + i]);
        }
        for (TodoDiagonal d : diagonals) {
            // Diagonal ends are 1-based within the cut-out and turned into names after the
            // outline's.
            d.setName(ugol[n + d.getOne() - 1] + ugol[n + d.getTwu() - 1]);
        }
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        // The grid is drawn before the zoom is applied, so it stays fixed while the plan zooms and
        // pans.
        if (setka && w > 0) {
            float step = w / 20f;
            for (float x = step; x < w; x += step) canvas.drawLine(x, 0, x, getHeight(), paintSetka);
            for (float y = step; y < getHeight(); y += step) canvas.drawLine(0, y, w, y, paintSetka);
        }
        if (todoCeilings == null || todoCeilings.getTodoPointList() == null) {
            return;
        }
        // Everything from here to restore is drawn through the zoom, which is undone for the next
        // frame.
        canvas.save();
        canvas.concat(zoom);
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        try {
            // An open outline is drawn as a polyline, an oval by CircleDraw, a closed figure by
            // DrawPointNew.
            if (!todoCeilings.isSherteg()) {
                lomanaya(canvas, points, false);
            } else if (Objects.equals(todoCeilings.getTip(), "овал")) {
                CircleDraw.drawCircle(points, w, getHeight(), rectOval, paintRazmer, paintDiagonal, paintSherteg, canvas, "", todoCeilings, false, paintDiagonal, paintBackText);
            } else if (points.size() > 0) {
                List<TodoNamenklatura> dop = new ArrayList<>();
                for (TodoNamenklatura t : listDop) {
                    if (t != null && t.getTip() != null) dop.add(t);
                }
                pathSherteg.reset();
                drawPointNew.shertegNewEasy(canvas, new Path(), new Path(), new Path(), paintFill, paintName, paintName2,
                        paintCircle, paintBackText, paintDiagonal, paintRazmer, paintRazmer2, w / 60, w, todoCeilings,
                        !diagClick, !stClick, ugClick, pathSherteg, paintSherteg, paintCircle, todoCeilings.getTodoUroven(),
                        false, dop, ugol, listP, ugClick ? "0" : null, diagClick ? "0" : null, stClick ? "0" : null, listRaskroiEasy);
                if (todoCeilings.getTodoListVirez().size() != 0) {
                    TodoVirez virez = todoCeilings.getTodoListVirez().get(0);
                    if (Objects.equals(virez.getTip(), getResources().getString(R.string.oval))) {
                        // Cut-out points as x,y pairs for DravVirezOval: one point is the centre,
                        // two are the box's corners.
                        float[] xy = new float[virez.getListPointVirez().size() * 2];
                        for (int i = 0; i < virez.getListPointVirez().size(); i++) {
                            xy[2 * i] = virez.getListPointVirez().get(i).getX();
                            xy[2 * i + 1] = virez.getListPointVirez().get(i).getY();
                        }
                        new DravVirezOval().virez(canvas, xy, paintSherteg, paintRazmer, paintDiagonal, virez, new Path(), paintVirez, koef);
                    } else if (!todoCeilings.getTodoListVirez().get(0).getListPointVirez().isEmpty()) {
                        listRaskroiEasyVirez.clear();
                        drawPointNew.shertegNewVirezEasy(canvas, new Path(), new Path(), new Path(), paintFill, paintName, paintName2,
                                paintCircle, paintBackText, paintDiagonal, paintRazmer, paintRazmer2, w / 60, w, todoCeilings,
                                !diagClick, !stClick, ugClick, new Path(), paintSherteg, virez.getTodoUroven(), false, koef, ugol,
                                listRaskroiEasyVirez, ugClick ? "0" : null, diagClick ? "0" : null, stClick ? "0" : null, listRaskroiEasy);
                    }
                }
                // The seam hatch goes on after the cut-out, using pathSherteg as just filled.
                shov(canvas, points);
            }
        } catch (Exception e) {
            System.out.println("error draw " + e);
        }
        // Kept rails first, then the rail in the editor on top.
        for (TodoGardina g : todoCeilings.getListGardina()) {
            gardina(canvas, g);
        }
        if (todoGardina != null) {
            gardina(canvas, todoGardina);
        }
        if (todoCeilings.getTodoSvetLines() != null) {
            for (TodoSvetLine line : todoCeilings.getTodoSvetLines()) {
                for (int i = 0; i < line.getPointFList().size() - 1; i++) {
                    canvas.drawLine(line.getPointFList().get(i).x, line.getPointFList().get(i).y, line.getPointFList().get(i + 1).x, line.getPointFList().get(i + 1).y, paintSvet);
                }
            }
        }
        if (pointUrovenP.size() > 0) {
            lomanaya(canvas, pointUrovenP, urovenProizV);
        }
        TodoPoint v = viborPoint();
        if (v != null) {
            // The selection ring is half the touch radius.
            canvas.drawCircle(v.getX(), v.getY(), radius / 2, paintVibor);
        }
        if (dugaIndex >= 0) {
            // Arc preview: lines from the side's two ends to the finger.
            canvas.drawLine(points.get(dugaIndex).getX(), points.get(dugaIndex).getY(), dugaX, dugaY, paintVibor);
            canvas.drawLine(dugaX, dugaY, points.get((dugaIndex + 1) % points.size()).getX(), points.get((dugaIndex + 1) % points.size()).getY(), paintVibor);
        }
        if (lineykaStart != null && lineykaEnd != null && koef != 0) {
            canvas.drawLine(lineykaStart.x, lineykaStart.y, lineykaEnd.x, lineykaEnd.y, paintVibor);
            // Ruler label in whole cm, pixel length over koef: 300 px at koef 1.5 reads 200.
            canvas.drawText(String.valueOf(Math.round(Math.hypot(lineykaEnd.x - lineykaStart.x, lineykaEnd.y - lineykaStart.y) / koef)),
                    lineykaEnd.x, lineykaEnd.y, paintName);
        }
        if (tapStart != null) {
            canvas.drawCircle(tapStart.x, tapStart.y, radius / 3, paintVibor);
        }
        canvas.restore();
    }

    private TodoPoint viborPoint() {
        if (vibor < 0) {
            return null;
        }
        // An undo may shrink the list below vibor; then there is no ring.
        List<TodoPoint> list = viborVirez ? todoCeilings.getTodoListVirez().get(0).getListPointVirez() : todoCeilings.getTodoPointList();
        return vibor < list.size() ? list.get(vibor) : null;
    }

    /**
     * An outline still being drawn (or the level line): its corners, names and sides so far.
     */
    private void lomanaya(Canvas canvas, List<TodoPoint> points, boolean zamknut) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            TodoPoint p = points.get(i);
            if (i == 0) path.moveTo(p.getX(), p.getY());
            else path.lineTo(p.getX(), p.getY());
            canvas.drawCircle(p.getX(), p.getY(), getWidth() / 55f, paintCircle);
            if (p.getName() != null) {
                canvas.drawText(p.getName(), p.getX() - getWidth() / 94f, p.getY() + getWidth() / 86f, paintName);
            }
        }
        // Only the level line, once made, is closed and drawn in its own colour; an open outline
        // is not closed.
        if (zamknut) path.close();
        canvas.drawPath(path, zamknut ? paintUroven : paintSherteg);
    }

    private void gardina(Canvas canvas, TodoGardina g) {
        List<TodoPoint> rail = g.getListPoint();
        // The wall end points are skipped: four points draw one segment, five draw two through the
        // rail corner.
        for (int i = 1; i < rail.size() - 2; i++) {
            canvas.drawLine(rail.get(i).getX(), rail.get(i).getY(), rail.get(i + 1).getX(), rail.get(i + 1).getY(), paintGard);
        }
    }

    /**
     * The seam hatch along the side chosen for it, when the canvas is narrower than the ceiling.
     */
    private void shov(Canvas canvas, List<TodoPoint> points) {
        int shirina = todoCeilings.getShirina();
        if (todoCeilings.getTodoColor() != null) {
            // The colour's roll width, when set, overrides the ceiling's own.
            shirina = todoCeilings.getTodoColor().getShirina();
        }
        // No hatch without a width, a worked-out area, a seam side or a scale.
        if (shirina == 0 || todoCeilings.getS() == 0 || todoCeilings.getShov() == null || koef == 0) {
            return;
        }
        float[] xy = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            xy[2 * i] = points.get(i).getX();
            xy[2 * i + 1] = points.get(i).getY();
        }
        canvas.save();
        new Shov().shov(canvas, pathSherteg, todoCeilings, xy, paintName, koef);
        canvas.restore();
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read-only views return false so touches pass to the parent.
        if (todoCeilings == null || drawActivity == null) {
            return false;
        }
        // Positions are mapped into plan pixels through the inverse zoom; raw positions are kept
        // for pan and pinch.
        float[] xy = new float[]{event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        zoom.invert(inverse);
        inverse.mapPoints(xy);
        float x = xy[0], y = xy[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                down(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch and drops any drag or arc, so the plan does not
                // bend under the pinch.
                if (event.getPointerCount() == 2) {
                    startDist = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    dragPoint = null;
                    dragDop = null;
                    dugaIndex = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move over a third of the touch radius from the down point makes the gesture a
                // drag: radius 60 gives 20 px.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > radius / 3) {
                    moved = true;
                }
                if (event.getPointerCount() == 2 && startDist > 0) {
                    float dist = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // Scales about the fingers' midpoint by the ratio since the last step, so
                    // steps multiply.
                    zoom.postScale(dist / startDist, dist / startDist, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    startDist = dist;
                } else {
                    // dx and dy are raw screen deltas; move maps them where it needs plan units.
                    move(x, y, event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a press that did not move and lasted under one second.
                if (!moved && event.getEventTime() - event.getDownTime() < 1000) {
                    tap(x, y);
                } else {
                    up(x, y);
                }
                dragPoint = null;
                dragDop = null;
                startDist = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops its state without applying anything.
                dragPoint = null;
                dragDop = null;
                dugaIndex = -1;
                startDist = 0;
                break;
        }
        return true;
    }

    private void down(float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        // Snapshot before the corner is dragged, so undo brings back where it was.
        if ("pravka".equals(tool)) {
            int i = ugol(x, y, points);
            if (i >= 0) {
                copy();
                dragPoint = points.get(i);
            }
        } else if ("duga".equals(tool)) {
            // -1 when no side is within reach, so no arc preview starts.
            dugaIndex = storona(x, y, points, radius);
            dugaX = x;
            dugaY = y;
        } else if ("lineyka".equals(tool)) {
            int i = ugol(x, y, points);
            // The ruler starts only at a corner, measuring from that corner's point.
            if (i >= 0) {
                lineykaStart = new PointF(points.get(i).getX(), points.get(i).getY());
                lineykaEnd = new PointF(x, y);
            }
        } else if (tool == null || "storona".equals(tool)) {
            // With the default or side tool, pressing on a fixture marker drags it; the first hit
            // wins.
            for (TodoNamenklatura t : listDop) {
                for (TodoP p : t.getPointList()) {
                    if (Math.hypot(p.getX() - x, p.getY() - y) < radius) {
                        dragDop = p;
                        return;
                    }
                }
            }
        }
    }

    private void move(float x, float y, float dx, float dy) {
        if (dragPoint != null) {
            dragPoint.setX(x);
            dragPoint.setY(y);
        } else if (dragDop != null) {
            dragDop.setX(x);
            dragDop.setY(y);
        } else if (dugaIndex >= 0) {
            dugaX = x;
            dugaY = y;
        } else if (lineykaStart != null && "lineyka".equals(tool)) {
            lineykaEnd = new PointF(x, y);
        } else if ("dvigaem".equals(tool) && todoCeilings.getTodoListVirez().size() != 0) {
            // The pan delta is mapped through the inverse zoom as a vector, without translation,
            // so the cut-out follows the finger at any zoom.
            float[] d = new float[]{dx, dy};
            Matrix inverse = new Matrix();
            zoom.invert(inverse);
            inverse.mapVectors(d);
            for (TodoPoint p : todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                p.setX(p.getX() + d[0]);
                p.setY(p.getY() + d[1]);
            }
        } else if (tool == null && todoCeilings.isSherteg()) {
            zoom.postTranslate(dx, dy);
        }
    }

    private void up(float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        if (dragPoint != null) {
            // The snapshot was taken in down; the moved corner is now passed to the activity.
            save();
        } else if (dugaIndex >= 0 && koef != 0) {
            TodoPoint a = points.get(dugaIndex), b = points.get((dugaIndex + 1) % points.size());
            double c = Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
            // The finger's distance from the side's line, in cm: the cross product over the side's
            // pixel length, over koef.
            double h = Math.abs((b.getX() - a.getX()) * (a.getY() - y) - (a.getX() - x) * (b.getY() - a.getY())) / c / koef;
            double chord = a.getRazmer();
            // Bends under 1 cm are ignored.
            if (chord != 0 && h > 1) {
                copy();
                // Radius from chord and height: (c² / 4 + h²) / 2h; chord 100 and height 50 give r
                // 50 and an arc of 2 × 50 × asin(1), about 157. A height over r takes the larger
                // arc.
                double r = (chord * chord / 4 + h * h) / (2 * h);
                double length = 2 * r * Math.asin(Math.min(1, chord / (2 * r)));
                if (h > r) length = 2 * Math.PI * r - length;
                // The arc counts as inward when the finger ends inside the outline.
                a.setVnutr(inside(x, y, points));
                dugaVod(Math.round(length), a, dugaIndex);
                // When scalePoint could give no area, the bent side is still passed to the
                // activity.
                if (todoCeilings.getS() == 0) save();
            }
            dugaIndex = -1;
        } else if ("dvigaem".equals(tool)) {
            save();
        }
    }

    private void tap(float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        // The activity's sound plays on every tap.
        drawActivity.sound();
        // Until the outline is closed, every tap is a new corner.
        if (!todoCeilings.isSherteg()) {
            risovat(x, y);
            return;
        }
        if (tool == null || "storona".equals(tool)) {
            int v = virezStorona(x, y);
            int i = storona(x, y, points, radius);
            // When both an outline side and a cut-out side are in reach, the nearer one is chosen.
            if (v >= 0 && (i < 0 || rasstoyanie(x, y, todoCeilings.getTodoListVirez().get(0).getListPointVirez(), v) < rasstoyanie(x, y, points, i))) {
                viborVirez = true;
                vibor = v;
                drawActivity.vvodStoronaVirez(todoCeilings.getTodoListVirez().get(0).getListPointVirez().get(v));
            } else if (i >= 0) {
                viborVirez = false;
                vibor = i;
                drawActivity.vvodStorona(points.get(i));
            }
            return;
        }
        switch (tool) {
            case "diagonal":
                diagonal(x, y);
                break;
            case "ugol":
                vvodUgla(ugol(x, y, points));
                break;
            case "ugolVibor": {
                int i = ugol(x, y, points);
                if (i >= 0) {
                    copy();
                    int n = points.size();
                    boolean left = isLeft(points.get((i - 1 + n) % n), points.get(i), points.get((i + 1) % n));
                    // Value 1 picks 90 or 270 from isLeft at the corner; any other value is set as
                    // it is.
                    points.get(i).setUgol(ugolZnach == 1 ? (left ? 90 : 270) : ugolZnach);
                    posleIzmeneniya();
                }
                break;
            }
            case "srez":
                vvodChisla(ugol(x, y, points), getContext().getString(R.string.srez_ange), false);
                break;
            case "scruglenie":
                vvodChisla(ugol(x, y, points), getContext().getString(R.string.scruglenie), true);
                break;
            case "addUgol":
            case "addPoint": {
                int i = storona(x, y, points, radius);
                if (i >= 0) {
                    copy();
                    dobavitTochku(i, x, y);
                    posleIzmeneniya();
                }
                break;
            }
            case "minusUgol": {
                int i = ugol(x, y, points);
                // A corner is removed only when at least three remain.
                if (i >= 0 && points.size() > 3) {
                    copy();
                    udalitTochku(i);
                    posleIzmeneniya();
                }
                break;
            }
            case "prim":
                primeshanie(storona(x, y, points, radius));
                break;
            case "lineyka":
                // A tap without drag ends the ruler.
                lineykaStart = null;
                break;
            case "bokVirez":
                risovatVirez(x, y);
                break;
            case "urovenProiz":
                uroven(x, y);
                break;
            case "gard":
                gard(x, y);
                break;
            case "line":
                svetLine(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Drawing the outline corner by corner; a tap on the first corner closes it, and the closed
     * outline is saved with the ceiling.
     */
    private void risovat(float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        // A tap within reach of the first corner closes an outline of three or more corners.
        if (points.size() > 2 && Math.hypot(points.get(0).getX() - x, points.get(0).getY() - y) < radius) {
            copy();
            // The points after the first are reversed when the signed area is negative, so every
            // closed figure runs the same way, which vnutr relies on.
            if (ploshadEkrana(points) < 0) {
                Collections.reverse(points.subList(1, points.size()));
            }
            imena(points);
            todoCeilings.setSherteg(true);
            todoCeilings.setUglov(points.size());
            if (todoCeilings.getTip() == null) {
                todoCeilings.setTip("многоугольный");
            }
            save();
        } else {
            int n = points.size();
            // A new point is named by its count: the fourth becomes D with side DE; sides are
            // renamed when the outline closes.
            points.add(new TodoPoint(x, y, ugol[n], ugol[n] + ugol[n + 1], n + 1));
        }
        invalidate();
    }

    /**
     * Drawing a cut-out corner by corner inside the ceiling; a tap on its first corner closes it.
     */
    private void risovatVirez(float x, float y) {
        TodoVirez virez;
        if (todoCeilings.getTodoListVirez().size() == 0) {
            // The first tap of the tool creates a polygon cut-out.
            virez = new TodoVirez();
            virez.setTip("многоугольный");
            virez.setUgol(1);
            todoCeilings.getTodoListVirez().add(virez);
        } else {
            virez = todoCeilings.getTodoListVirez().get(0);
        }
        List<TodoPoint> list = virez.getListPointVirez();
        if (list.size() > 2 && Math.hypot(list.get(0).getX() - x, list.get(0).getY() - y) < radius) {
            if (ploshadEkrana(list) < 0) {
                Collections.reverse(list.subList(1, list.size()));
            }
            imenaVirez(list, virez.getListDiagonalVirez());
            tool(null);
            save();
        } else if (inside(x, y, todoCeilings.getTodoPointList())) {
            // Names continue after the outline's corners and the cut-out corners so far.
            int n = todoCeilings.getTodoPointList().size() + list.size();
            list.add(new TodoPoint(x, y, ugol[n], ugol[n] + ugol[n + 1], list.size() + 1));
        }
        invalidate();
    }

    private void imena(List<TodoPoint> points) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setName(ugol[i]);
            points.get(i).setNomer(i + 1);
            // The last side pairs the first and last names: four corners give AB, BC, CD and AD.
            points.get(i).setNameLines(i < points.size() - 1 ? ugol[i] + ugol[i + 1] : ugol[0] + ugol[i]);
        }
    }

    /**
     * Two corners tapped one after the other give a diagonal, whose size is then asked for.
     */
    private void diagonal(float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        boolean virez = false;
        int i = ugol(x, y, points);
        // Outline corners come first; a cut-out corner counts only when no outline corner is in
        // reach.
        if (i < 0 && todoCeilings.getTodoListVirez().size() != 0) {
            points = todoCeilings.getTodoListVirez().get(0).getListPointVirez();
            i = ugol(x, y, points);
            virez = true;
        }
        if (i < 0) {
            return;
        }
        // The first tap, or a tap in the other figure, only selects.
        if (vibor < 0 || viborVirez != virez) {
            vibor = i;
            viborVirez = virez;
            invalidate();
            return;
        }
        int n = points.size();
        int one = Math.min(vibor, i), twu = Math.max(vibor, i);
        vibor = -1;
        // Neighbours, including last and first, are sides: with five points 0 and 4 are refused, 0
        // and 2 accepted.
        if (twu - one < 2 || (one == 0 && twu == n - 1)) {
            return;
        }
        List<TodoDiagonal> diagonals = virez ? todoCeilings.getTodoListVirez().get(0).getListDiagonalVirez() : todoCeilings.getTodoDiagonalList();
        TodoDiagonal diagonal = null;
        for (TodoDiagonal d : diagonals) {
            // A diagonal between the same two corners is reused in either order; ends are stored
            // 1-based.
            if (Math.min(d.getOne(), d.getTwu()) == one + 1 && Math.max(d.getOne(), d.getTwu()) == twu + 1) {
                diagonal = d;
            }
        }
        if (diagonal == null) {
            copy();
            // A new diagonal has a time-based id and size 0 until the activity's input fills it.
            diagonal = new TodoDiagonal(points.get(one).getName() + points.get(twu).getName(), String.valueOf(System.currentTimeMillis()), one + 1, twu + 1, 0);
            diagonals.add(diagonal);
        }
        drawActivity.vvodDannnie(diagonal);
    }

    private void vvodUgla(int i) {
        if (i < 0) {
            return;
        }
        TodoPoint point = todoCeilings.getTodoPointList().get(i);
        vibor = i;
        viborVirez = false;
        EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (point.getUgol() != 0) {
            // The present angle is shown cut to whole degrees.
            editText.setText(String.valueOf((int) point.getUgol()));
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.vvedite_ugl) + " " + point.getName())
                .setView(editText)
                .setPositiveButton(getContext().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editText.getText().length() != 0) {
                            double value = chislo(editText.getText().toString());
                            // Only values strictly between 0 and 360 are taken.
                            if (value > 0 && value < 360) {
                                copy();
                                point.setUgol(value);
                                posleIzmeneniya();
                            }
                        }
                        // The selection is cleared on save; cancel leaves the ring on.
                        vibor = -1;
                    }
                })
                .setNegativeButton(getContext().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Asks for the size of a corner cut (srez) or the radius of a corner rounding, then replaces
     * the corner by two points.
     */
    private void vvodChisla(int i, String title, boolean scruglenie) {
        // Cuts and roundings need a worked-out figure, that is a non-zero area.
        if (i < 0 || todoCeilings.getS() == 0) {
            return;
        }
        EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        vibor = i;
        viborVirez = false;
        new AlertDialog.Builder(getContext())
                .setTitle(title + " " + todoCeilings.getTodoPointList().get(i).getName())
                .setView(editText)
                .setPositiveButton(getContext().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vibor = -1;
                        if (editText.getText().length() != 0) {
                            srez(i, chislo(editText.getText().toString()), scruglenie);
                        }
                    }
                })
                .setNegativeButton(getContext().getString(R.string.cancel), null)
                .show();
    }

    private static double chislo(String text) {
        try {
            // A comma works as the decimal point; text that does not parse gives 0, which srez
            // refuses.
            return Double.parseDouble(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void srez(int i, double value, boolean scruglenie) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        int n = points.size();
        TodoPoint p = points.get(i), prev = points.get((i - 1 + n) % n);
        double alpha = Math.toRadians(p.getUgol());
        // Only corners under 180° can be cut or rounded.
        if (value <= 0 || p.getUgol() <= 0 || p.getUgol() >= 180) {
            return;
        }
        // a rounding of radius r touches the sides at r / tan(alpha / 2) from the corner
        double d = scruglenie ? value / Math.tan(alpha / 2) : value;
        // The cut must be shorter than both sides at the corner.
        if (d >= prev.getRazmer() || d >= p.getRazmer()) {
            return;
        }
        copy();
        // The new short side is 2d sin(α/2): 90° and d 20 give 28.3 cm.
        double chord = 2 * d * Math.sin(alpha / 2);
        TodoPoint a = new TodoPoint();
        // The new point a goes d cm back along the previous side; the pixel vector is scaled by d
        // over that side's size, held at 1 or more.
        a.setX((float) (p.getX() + (prev.getX() - p.getX()) * d / Math.max(prev.getRazmer(), 1)));
        a.setY((float) (p.getY() + (prev.getY() - p.getY()) * d / Math.max(prev.getRazmer(), 1)));
        a.setRazmer(Math.round(chord * 10) / 10.0);
        // Both new corners get 90 + α/2; for 90° that is 135 + 135 = 270, the old 90 plus the 180
        // of the added corner.
        a.setUgol(90 + p.getUgol() / 2);
        prev.setRazmer(prev.getRazmer() - d);
        p.setRazmer(p.getRazmer() - d);
        p.setUgol(90 + p.getUgol() / 2);
        // p moves d cm forward along its own side; its size is already shortened, so the ratio
        // adds d back.
        p.setX((float) (p.getX() + (points.get((i + 1) % n).getX() - p.getX()) * d / (p.getRazmer() + d)));
        p.setY((float) (p.getY() + (points.get((i + 1) % n).getY() - p.getY()) * d / (p.getRazmer() + d)));
        // a goes in before p, so it becomes the corner ending the previous side.
        points.add(i, a);
        imena(points);
        // Diagonals are dropped because the numbering shifted; the angles lay the figure out
        // again.
        todoCeilings.getTodoDiagonalList().clear();
        if (scruglenie) {
            // Rounding turns the new side into an arc of r(π - α): 90° and r 20 give 31.
            dugaVod(Math.round(value * (Math.PI - alpha)), a, i);
        } else {
            scalePoint();
        }
    }

    private void dobavitTochku(int i, float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        TodoPoint a = points.get(i), b = points.get((i + 1) % points.size());
        double all = Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
        // The fraction comes from the tap's distance to a, not its projection; an empty side
        // splits in half.
        double t = all == 0 ? 0.5 : Math.hypot(x - a.getX(), y - a.getY()) / all;
        TodoPoint p = new TodoPoint();
        p.setX((float) (a.getX() + (b.getX() - a.getX()) * t));
        p.setY((float) (a.getY() + (b.getY() - a.getY()) * t));
        if (a.getRazmer() != 0) {
            // The first part is rounded to whole cm and the rest goes to the new side: 400 cm at
            // 0.3 gives 120 and 280.
            double first = Math.round(a.getRazmer() * t);
            p.setRazmer(a.getRazmer() - first);
            a.setRazmer(first);
        }
        // With angles in use the new corner is a straight 180°, so the shape does not change.
        p.setUgol(a.getUgol() != 0 ? 180 : 0);
        points.add(i + 1, p);
        // The new point is 1-based i + 2, so diagonal ends from there on shift up by one.
        for (TodoDiagonal d : todoCeilings.getTodoDiagonalList()) {
            if (d.getOne() > i + 1) d.setOne(d.getOne() + 1);
            if (d.getTwu() > i + 1) d.setTwu(d.getTwu() + 1);
        }
        imena(points);
        imenaDiagonali();
    }

    private void udalitTochku(int i) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        int n = points.size();
        // The side before the removed corner now runs to the next one, so its size is cleared to
        // be entered again.
        points.get((i - 1 + n) % n).setRazmer(0);
        points.remove(i);
        List<TodoDiagonal> diagonals = new ArrayList<>();
        for (TodoDiagonal d : todoCeilings.getTodoDiagonalList()) {
            // Diagonals at the removed corner (1-based i + 1) are dropped and higher ends shift
            // down.
            if (d.getOne() != i + 1 && d.getTwu() != i + 1) {
                if (d.getOne() > i + 1) d.setOne(d.getOne() - 1);
                if (d.getTwu() > i + 1) d.setTwu(d.getTwu() - 1);
                diagonals.add(d);
            }
        }
        todoCeilings.setTodoDiagonalList(diagonals);
        imena(points);
        imenaDiagonali();
    }

    private void imenaDiagonali() {
        for (TodoDiagonal d : todoCeilings.getTodoDiagonalList()) {
            d.setName(ugol[d.getOne() - 1] + ugol[d.getTwu() - 1]);
        }
    }

    /**
     * After a change of the corners: the figure is worked out again when it can be, otherwise it
     * is only saved.
     */
    private void posleIzmeneniya() {
        double s = todoCeilings.getS();
        scalePoint();
        // Saved when the area did not change or cannot be worked out; otherwise scalePoint already
        // sent the new area through ploshad.
        if (s == todoCeilings.getS() || raschet(todoCeilings.getTodoPointList(), todoCeilings.getTodoDiagonalList()) == null) {
            save();
        }
    }

    private void primeshanie(int i) {
        if (i < 0) {
            return;
        }
        TodoPoint point = todoCeilings.getTodoPointList().get(i);
        EditText editText = new EditText(getContext());
        editText.setText(point.getPrimeshanie());
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.vvedite_primeshanie) + " " + point.getNameLines())
                .setView(editText)
                .setPositiveButton(getContext().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Snapshot on save only, so cancel leaves the undo stack alone.
                        copy();
                        if (editText.getText().length() != 0) {
                            point.setPrimeshanie(editText.getText().toString());
                            // A side with a note is coloured red; an empty note removes note and
                            // colour.
                            point.setColor(Color.RED);
                        } else {
                            point.setPrimeshanie(null);
                            point.setColor(0);
                        }
                        save();
                        invalidate();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.cancel), null)
                .show();
    }

    /**
     * A level line across the ceiling: a tap on one side and a tap on another split the figure
     * in two. The first part becomes pointUrovenP (with its diagonals), the second is kept for
     * pointUrovenTwu, and the activity's save button appears.
     */
    private void uroven(float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        int i = storona(x, y, points, radius);
        if (i < 0 || koef == 0) {
            return;
        }
        if (tapStart == null) {
            // The first tap keeps the foot of the finger on the side.
            tapStart = proekciya(x, y, points.get(i), points.get((i + 1) % points.size()));
            vibor = i;
            viborVirez = false;
            return;
        }
        int first = vibor;
        vibor = -1;
        PointF end = proekciya(x, y, points.get(i), points.get((i + 1) % points.size()));
        // Tapping the same side twice cancels.
        if (i == first) {
            tapStart = null;
            return;
        }
        List<TodoPoint> one = new ArrayList<>();
        List<TodoPoint> two = new ArrayList<>();
        int n = points.size();
        one.add(tochka(tapStart.x, tapStart.y));
        // Part one runs from the start point through the corners after the first side up to side
        // i's start, then the end point; on a square with sides 0 and 2 that is S, 1, 2, E and
        // part two E, 3, 0, S.
        for (int k = (first + 1) % n; k != (i + 1) % n; k = (k + 1) % n) {
            one.add(tochka(points.get(k).getX(), points.get(k).getY()));
        }
        one.add(tochka(end.x, end.y));
        two.add(tochka(end.x, end.y));
        for (int k = (i + 1) % n; k != (first + 1) % n; k = (k + 1) % n) {
            two.add(tochka(points.get(k).getX(), points.get(k).getY()));
        }
        two.add(tochka(tapStart.x, tapStart.y));
        tapStart = null;
        razmeri(one);
        razmeri(two);
        pointUrovenP = one;
        pointUrovenTwu = two;
        // Only the first part gets diagonals.
        diagonalListUroven = new TreangulaciyNewPoints().newDiagonal(one);
        urovenProizV = true;
        drawActivity.buttonSave.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * Names, numbers, sizes and angles of a figure cut from this drawing, from the drawn
     * coordinates.
     */
    private void razmeri(List<TodoPoint> list) {
        // Each part is turned the same way as closed outlines, renamed from A, and its sides
        // measured from pixels in whole cm.
        if (ploshadEkrana(list) < 0) {
            Collections.reverse(list.subList(1, list.size()));
        }
        imena(list);
        int n = list.size();
        for (int i = 0; i < n; i++) {
            TodoPoint a = list.get(i), b = list.get((i + 1) % n);
            a.setRazmer(Math.round(Math.hypot(b.getX() - a.getX(), b.getY() - a.getY()) / koef));
        }
    }

    private void gard(float x, float y) {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        int i = ugol(x, y, points);
        if (i < 0 || gardNamenklatura == null) {
            return;
        }
        // The first corner tap selects; tapping the same corner again gives st == fi, a corner
        // rail in rashetNewGard.
        if (vibor < 0) {
            vibor = i;
            viborVirez = false;
            return;
        }
        TodoGardina gardina = new TodoGardina();
        gardina.setId(gardNamenklatura.getId());
        gardina.setName(gardNamenklatura.getName());
        gardina.setShirina(gardNamenklatura.getShirina());
        gardina.setSt(Math.min(vibor, i));
        gardina.setFi(Math.max(vibor, i));
        gardina.setTip("1");
        vibor = -1;
        todoGardina = gardina;
        // The activity opens the rail editor, which comes back through rashetNewGard and tGardOne.
        drawActivity.newGardina(gardNamenklatura, gardina);
    }

    private void svetLine(float x, float y) {
        if (tapStart == null) {
            // The first tap is the start; the second ends the line and stores it.
            tapStart = new PointF(x, y);
            return;
        }
        if (todoCeilings.getTodoSvetLines() == null) {
            // The list is made with the first light line.
            todoCeilings.setTodoSvetLines(new ArrayList<>());
        }
        copy();
        TodoSvetLine line = new TodoSvetLine();
        line.setName(getContext().getString(R.string.add_sline) + " " + (todoCeilings.getTodoSvetLines().size() + 1));
        line.getPointFList().add(tapStart);
        line.getPointFList().add(new PointF(x, y));
        if (koef != 0) {
            // The length is in whole cm and stays unset while koef is 0.
            line.setDlina(Math.round(Math.hypot(x - tapStart.x, y - tapStart.y) / koef));
        }
        tapStart = null;
        todoCeilings.getTodoSvetLines().add(line);
        save();
    }

    // ------------------------------------------------------------------ geometry helpers

    /**
     * True when every point lies inside the view with a margin.
     */
    private boolean vidimo() {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        if (points.size() < 2) {
            return true;
        }
        RectF r = granici();
        // Visible means the box lies in the view and is over a quarter of its width or height; in
        // a 1080 × 1920 view a 200 × 200 px figure is too small and gets fitted.
        return r.left >= 0 && r.top >= 0 && r.right <= getWidth() && r.bottom <= getHeight()
                && (r.width() > getWidth() / 4f || r.height() > getHeight() / 4f);
    }

    private RectF granici() {
        List<TodoPoint> points = todoCeilings.getTodoPointList();
        RectF r = new RectF(points.get(0).getX(), points.get(0).getY(), points.get(0).getX(), points.get(0).getY());
        for (TodoPoint p : points) {
            r.union(p.getX(), p.getY());
        }
        return r;
    }

    /**
     * Fits the figure into about 72% of the view, keeping its shape; the cut-out, fixtures, rails
     * and level lines move with it.
     */
    private void fitToView() {
        if (todoCeilings == null || todoCeilings.getTodoPointList().size() < 2 || getWidth() == 0 || getHeight() == 0
                || Objects.equals(todoCeilings.getTip(), "овал")) {
            return;
        }
        RectF r = granici();
        if (r.width() == 0 && r.height() == 0) {
            return;
        }
        // The box fills the view less 1/3.6 of each side, about 72%; the smaller ratio keeps the
        // shape. In a 1080 px wide view that is 780 px, so a 390 px wide figure doubles.
        double k = Math.min((getWidth() - getWidth() / 3.6) / Math.max(r.width(), 1e-3), (getHeight() - getHeight() / 3.6) / Math.max(r.height(), 1e-3));
        float cx = r.centerX(), cy = r.centerY();
        // All figure points share one transform, so the cut-outs, rails and level parts keep their
        // place on the ceiling.
        List<TodoPoint> all = new ArrayList<>(todoCeilings.getTodoPointList());
        for (TodoVirez v : todoCeilings.getTodoListVirez()) all.addAll(v.getListPointVirez());
        for (TodoGardina g : todoCeilings.getListGardina()) all.addAll(g.getListPoint());
        all.addAll(pointUrovenP);
        all.addAll(pointUrovenTwu);
        for (TodoPoint p : all) {
            p.setX((float) (getWidth() / 2f + (p.getX() - cx) * k));
            p.setY((float) (getHeight() / 2f + (p.getY() - cy) * k));
        }
        if (todoCeilings.getTodoSvetLines() != null) {
            for (TodoSvetLine line : todoCeilings.getTodoSvetLines()) {
                for (PointF p : line.getPointFList()) {
                    p.set((float) (getWidth() / 2f + (p.x - cx) * k), (float) (getHeight() / 2f + (p.y - cy) * k));
                }
            }
        }
        // Markers move only when inside the old box; those outside stay where they are.
        for (TodoNamenklatura t : listDop) {
            for (TodoP p : t.getPointList()) {
                if (r.contains(p.getX(), p.getY())) {
                    p.setX((float) (getWidth() / 2f + (p.getX() - cx) * k));
                    p.setY((float) (getHeight() / 2f + (p.getY() - cy) * k));
                }
            }
        }
    }

    /**
     * Twice the signed area (shoelace); the sign gives the turn direction, which risovat makes
     * non-negative.
     */
    private static double ploshadEkrana(List<TodoPoint> points) {
        double s = 0;
        for (int i = 0; i < points.size(); i++) {
            TodoPoint a = points.get(i), b = points.get((i + 1) % points.size());
            s += a.getX() * b.getY() - b.getX() * a.getY();
        }
        return s;
    }

    private static boolean isLeft(TodoPoint a, TodoPoint b, TodoPoint c) {
        // Positive cross product of ab and ac.
        return (b.getX() - a.getX()) * (c.getY() - a.getY()) - (c.getX() - a.getX()) * (b.getY() - a.getY()) > 0;
    }

    private static boolean inside(float x, float y, List<TodoPoint> points) {
        boolean in = false;
        // Even-odd test: each edge crossing the horizontal line at y to the right of x flips the
        // result.
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            TodoPoint a = points.get(i), b = points.get(j);
            if ((a.getY() > y) != (b.getY() > y) && x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                in = !in;
            }
        }
        return in;
    }

    private static PointF centr(List<TodoPoint> points) {
        float x = 0, y = 0;
        for (TodoPoint p : points) {
            x += p.getX();
            y += p.getY();
        }
        return new PointF(x / Math.max(points.size(), 1), y / Math.max(points.size(), 1));
    }

    private static TodoPoint tochka(float x, float y) {
        TodoPoint p = new TodoPoint();
        p.setX(x);
        p.setY(y);
        return p;
    }

    private int ugol(float x, float y, List<TodoPoint> points) {
        int best = -1;
        // The nearest corner within the touch radius, or -1.
        double min = radius;
        for (int i = 0; i < points.size(); i++) {
            double d = Math.hypot(points.get(i).getX() - x, points.get(i).getY() - y);
            if (d < min) {
                min = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * The side (index of its first point) nearest to x, y within max pixels, or -1.
     */
    private static int storona(float x, float y, List<TodoPoint> points, float max) {
        int best = -1;
        double min = max;
        int n = points.size();
        // With fewer than two points the loop does not run and -1 comes back.
        for (int i = 0; i < n && n > 1; i++) {
            TodoPoint a = points.get(i), b = points.get((i + 1) % n);
            PointF p = proekciya(x, y, a, b);
            double d = Math.hypot(p.x - x, p.y - y);
            if (d < min) {
                min = d;
                best = i;
            }
        }
        return best;
    }

    private int virezStorona(float x, float y) {
        if (todoCeilings.getTodoListVirez().size() == 0) {
            return -1;
        }
        // Sides of the first cut-out only, within the touch radius.
        return storona(x, y, todoCeilings.getTodoListVirez().get(0).getListPointVirez(), radius);
    }

    private static double rasstoyanie(float x, float y, List<TodoPoint> points, int i) {
        PointF p = proekciya(x, y, points.get(i), points.get((i + 1) % points.size()));
        return Math.hypot(p.x - x, p.y - y);
    }

    private static PointF proekciya(float x, float y, TodoPoint a, TodoPoint b) {
        float dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
        float len = dx * dx + dy * dy;
        // The projection is held on the segment: a finger beyond b gives b itself.
        float t = len == 0 ? 0 : ((x - a.getX()) * dx + (y - a.getY()) * dy) / len;
        t = Math.max(0, Math.min(1, t));
        return new PointF(a.getX() + t * dx, a.getY() + t * dy);
    }

    private static PointF napr(TodoPoint from, TodoPoint to) {
        float dx = to.getX() - from.getX(), dy = to.getY() - from.getY();
        float len = (float) Math.hypot(dx, dy);
        // Coincident points give a zero vector instead of NaN.
        return len == 0 ? new PointF(0, 0) : new PointF(dx / len, dy / len);
    }

    /**
     * Unit normal of the side from a to b pointing into the figure (the figures turn left).
     */
    private static PointF vnutr(TodoPoint a, TodoPoint b) {
        PointF d = napr(a, b);
        // The direction turned by 90°: (dx, dy) becomes (-dy, dx).
        return new PointF(-d.y, d.x);
    }

    private static PointF peresechenie(PointF p1, PointF p2, TodoPoint q1, TodoPoint q2, PointF esliNet) {
        // Lines p1p2 and q1q2 meet where this cross product is non-zero; parallel lines return
        // esliNet.
        float d = (p2.x - p1.x) * (q2.getY() - q1.getY()) - (p2.y - p1.y) * (q2.getX() - q1.getX());
        if (d == 0) {
            return esliNet;
        }
        float t = ((q1.getX() - p1.x) * (q2.getY() - q1.getY()) - (q1.getY() - p1.y) * (q2.getX() - q1.getX())) / d;
        // t is along p1p2, taken as an infinite line, so the point may lie beyond p1 or p2.
        return new PointF(p1.x + t * (p2.x - p1.x), p1.y + t * (p2.y - p1.y));
    }
}
