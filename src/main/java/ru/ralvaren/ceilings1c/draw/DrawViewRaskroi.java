package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class DrawViewRaskroi extends View {

    /**
     * Working vertices in screen pixels, rewritten by fitting, shrinking and rotation; the first
     * colPer entries form the first contour and the rest form the second.
     */
    List<TodoP> todoPList = new ArrayList<>();
    /**
     * Keeps the edge lengths as loaded, since no shown code changes them, so a current first-edge
     * pixel length divided by its razmer gives pixels per original unit.
     */
    List<TodoP> todoPListCopy = new ArrayList<>();
    List<TodoPpach> todoPListPath = new ArrayList<>();

    float lastTouchX;
    float lastTouchY;

    private boolean editable = true;
    /**
     * The same vertices flattened as x0, y0, x1, y1 and so on; Matrix.mapPoints transforms it in
     * place, and every scale computation reads the first edge from indexes 0 to 3, so at least two
     * points are needed.
     */
    float[] uY;
    private boolean scaled;
    private DrawRaskroiActivity drawRaskroiActivity;
    /**
     * Number of vertices in the first contour; onDraw and raskroi treat index colPer as the start
     * of the second contour, and colPer equal to the point count means there is only one contour.
     */
    private int colPer;
    int pointerUpCount = 0;
    /**
     * Set to 3 while two fingers are down and to 2 after one lifts; ACTION_MOVE reads pointer
     * index 1 only in state 3.
     */
    int pointerDownState = 1;

    private double sheetAngle;
    float gestureX = 1f;
    float gestureY = 1f;
    float pinchCenterX;
    float pinchCenterY;
    float startX;
    float startY;
    float rotationAngle = 1f;

    float maxX, maxY, minX, minY;
    /**
     * Pixels of the first edge divided by its loaded length; pixelsPerUnit2 divides by the current
     * length instead, so after raskroi it keeps the scale used for on-screen labels.
     */
    private double pixelsPerUnit;
    private double pixelsPerUnit2;
    /**
     * Bounding box of the vertices after shrinking; rectFP is a strip of height getShirina() times
     * pixelsPerUnit rising from the box's bottom edge.
     */
    RectF rectF;
    RectF rectFP;
    Paint paintRazmer;
    Paint paintPolotno;
    Paint paintPolotnoC;
    Paint paintRazmerUgol;
    Paint paintRaskroi;
    Paint paintUgol;
    Path path;
    private String sNapr;
    private String rasNapr;
    Matrix matrix;
    /**
     * Target area for fitting: the view inset by a tenth on each side.
     */
    private RectF bounds;
    private TodoCeilings todoCeilings;

    public DrawViewRaskroi(Context context) {
        super(context);
    }

    //конструктор()
    public DrawViewRaskroi(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paintRazmer = new Paint();
        paintPolotno = new Paint();
        paintPolotnoC = new Paint();
        paintRazmerUgol = new Paint();
        paintRaskroi = new Paint();
        paintUgol = new Paint();
        path = new Path();

        paintRaskroi.setColor(Color.GRAY);
        paintPolotnoC.setColor(Color.GREEN);
        paintPolotnoC.setAlpha(10);
        paintPolotno.setColor(Color.BLUE);
        paintRaskroi.setStyle(Paint.Style.STROKE);
        paintPolotno.setStyle(Paint.Style.STROKE);
        paintUgol.setStyle(Paint.Style.STROKE);
        paintUgol.setColor(Color.RED);
        matrix = new Matrix();
    }

    private Canvas canvas;
    float viewWidth;
    float canvasWidth;
    float height;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes follow the view width with integer division; for w = 1080 this gives stroke 7,
        // text sizes 36 and 38, and vertex-circle stroke 4.
        paintRaskroi.setStrokeWidth(w / 150);
        paintRazmer.setTextSize(w / 30);
        paintRazmerUgol.setTextSize(w / 28);
        paintRazmerUgol.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintUgol.setStrokeWidth(w / 240);

        canvasWidth = viewWidth = w;
        height = h;
        // For a 1080 by 1920 view the bounds are 108, 192, 972, 1728.
        bounds = new RectF(viewWidth / 10, height / 10, viewWidth - viewWidth / 10, height - height / 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        path.reset();

        // The translucent strip is drawn first so the outline appears on top of it.
        if (rectFP != null)
            canvas.drawRect(rectFP, paintPolotnoC);

        if (todoPList.size() != 0) {
            for (int i = 0; i < colPer; ++i) {
                if (i == 0)
                    path.moveTo(todoPList.get(i).getX(), todoPList.get(i).getY());
                else
                    path.lineTo(todoPList.get(i).getX(), todoPList.get(i).getY());
            }
            // Closing returns the first contour to vertex 0.
            path.close();
            // Starts the second contour at index colPer; with a single contour this loop does not
            // run.
            for (int i = colPer; i < todoPList.size(); ++i) {
                if (i == colPer)
                    path.moveTo(todoPList.get(i).getX(), todoPList.get(i).getY());
                else
                    path.lineTo(todoPList.get(i).getX(), todoPList.get(i).getY());
            }
            path.close();
            canvas.drawPath(path, paintRaskroi);

            for (TodoP t : todoPList) {
                canvas.drawCircle(t.getX(), t.getY(), canvasWidth / 180f, paintUgol);

                if (t.getName() != null)
                    canvas.drawText(t.getName(), t.getX(), t.getY(), paintRazmerUgol);
            }
            // Each edge length is stored on its starting vertex and printed at the midpoint to the
            // next vertex; the last vertex of each contour wraps to that contour's first vertex, 0
            // or colPer.
            for (int i = 0; i < colPer; ++i) {
                if (i < colPer - 1)
                    canvas.drawText(String.format("%.0f", todoPList.get(i).getRazmer()), (todoPList.get(i + 1).getX() + todoPList.get(i).getX()) / 2, (todoPList.get(i + 1).getY() + todoPList.get(i).getY()) / 2, paintRazmer);
                else
                    canvas.drawText(String.format("%.0f", todoPList.get(i).getRazmer()), (todoPList.get(0).getX() + todoPList.get(i).getX()) / 2, (todoPList.get(0).getY() + todoPList.get(i).getY()) / 2, paintRazmer);
            }
            for (int i = colPer; i < todoPList.size(); ++i) {
                if (i < todoPList.size() - 1)
                    canvas.drawText(String.format("%.0f", todoPList.get(i).getRazmer()), (todoPList.get(i + 1).getX() + todoPList.get(i).getX()) / 2, (todoPList.get(i + 1).getY() + todoPList.get(i).getY()) / 2, paintRazmer);
                else
                    canvas.drawText(String.format("%.0f", todoPList.get(i).getRazmer()), (todoPList.get(colPer).getX() + todoPList.get(i).getX()) / 2, (todoPList.get(colPer).getY() + todoPList.get(i).getY()) / 2, paintRazmer);
            }
        }

        // Fitting runs once after each load or rotation and only when points exist; it reads the
        // path built above, so it must come after that, and its invalidate brings a redraw with
        // fitted coordinates.
        if (!matrixDone && (uY != null && uY.length != 0)) {

            viewWidth = canvas.getWidth();
            height = canvas.getHeight();

            matrixCanva();
            matrixDone = true;
        }
        if (rectF != null) {
            canvas.drawText(String.format("%.1f", (rectF.right - rectF.left) / pixelsPerUnit2), (rectF.right + rectF.left) / 2, viewWidth / 25, paintRazmerUgol);
            canvas.drawText(String.format("%.1f", (rectF.bottom - rectF.top) / pixelsPerUnit2), viewWidth / 100, ((rectF.bottom + rectF.top) / 2), paintRazmerUgol);

            canvas.drawLine(10, rectF.top, 10, rectF.bottom, paintPolotno);
            canvas.drawLine(rectF.left, 10, rectF.right, 10, paintPolotno);

            canvas.drawRect(rectF, paintPolotno);

            // When the shape is taller than the strip, a red line marks where the strip ends.
            if (rectF.top < rectFP.top)
                canvas.drawLine(rectF.left - 10, rectFP.top, rectF.right + 10, rectFP.top, paintUgol);
        }
    }

    /**
     * Copies each input point into new objects in the three lists and into uY, so later transforms
     * do not change the caller's objects, then schedules fitting.
     */
    public void setPointP(ArrayList<TodoPpach> arr, DrawRaskroiActivity drawRaskroiActivity, TodoCeilings todoCeilings, String sNapr, String rasNapr, int colPer) {
        this.drawRaskroiActivity = drawRaskroiActivity;
        this.sNapr = sNapr;
        this.rasNapr = rasNapr;
        this.colPer = colPer;
        todoPList.clear();
        todoPListCopy.clear();
        todoPListPath.clear();

        uY = new float[arr.size() * 2];

        int j = 0;
        for (int i = 0; i < arr.size(); ++i) {
            TodoPpach todoPpach = new TodoPpach();
            TodoP todoP = new TodoP();
            TodoP todoP2 = new TodoP();
            todoPpach.setName(arr.get(i).getName());
            todoPpach.setRazmer(arr.get(i).getRazmer());
            todoPpach.setX(arr.get(i).getX());
            todoPpach.setY(arr.get(i).getY());
            todoP2.setName(arr.get(i).getName());
            todoP2.setRazmer(arr.get(i).getRazmer());
            todoP2.setX(arr.get(i).getX());
            todoP2.setY(arr.get(i).getY());
            todoP.setName(arr.get(i).getName());
            todoP.setRazmer(arr.get(i).getRazmer());
            todoP.setX(arr.get(i).getX());
            todoP.setY(arr.get(i).getY());
            todoPListPath.add(todoPpach);
            todoPListCopy.add(todoP2);
            todoPList.add(todoP);

            uY[j] = arr.get(i).getX();
            uY[j + 1] = arr.get(i).getY();

            j += 2;
        }
        // Scale from the first edge, for example a 200-pixel edge with razmer 400 gives 0.5 pixels
        // per unit; skipped on an empty list or zero length, which leaves the previous scale.
        if (todoPList.size() > 0 && todoPList.get(0).getRazmer() != 0) {
            pixelsPerUnit = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPListCopy.get(0).getRazmer();
            pixelsPerUnit2 = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPList.get(0).getRazmer();
        }

        this.todoCeilings = todoCeilings;
        // Clearing the flag makes the next onDraw fit and shrink the new points.
        matrixDone = false;
        invalidate();
    }

    public void setPoint(ArrayList<TodoP> arr, DrawRaskroiActivity drawRaskroiActivity, TodoCeilings todoCeilings, String sNapr, String rasNapr, int colPer) {

        this.drawRaskroiActivity = drawRaskroiActivity;
        this.sNapr = sNapr;
        this.rasNapr = rasNapr;
        this.colPer = colPer;
        System.out.println("colper----" + colPer);
        todoPList.clear();
        todoPListCopy.clear();
        todoPListPath.clear();

        uY = new float[arr.size() * 2];

        int j = 0;
        for (int i = 0; i < arr.size(); ++i) {
            TodoPpach todoPpach = new TodoPpach();
            TodoP todoP = new TodoP();
            TodoP todoP2 = new TodoP();
            todoPpach.setName(arr.get(i).getName());
            todoPpach.setRazmer(arr.get(i).getRazmer());
            todoPpach.setX(arr.get(i).getX());
            todoPpach.setY(arr.get(i).getY());
            todoP2.setName(arr.get(i).getName());
            todoP2.setRazmer(arr.get(i).getRazmer());
            todoP2.setX(arr.get(i).getX());
            todoP2.setY(arr.get(i).getY());
            todoP.setName(arr.get(i).getName());
            todoP.setRazmer(arr.get(i).getRazmer());
            todoP.setX(arr.get(i).getX());
            todoP.setY(arr.get(i).getY());
            todoPListPath.add(todoPpach);
            todoPListCopy.add(todoP2);
            todoPList.add(todoP);

            uY[j] = arr.get(i).getX();
            uY[j + 1] = arr.get(i).getY();

            j += 2;
        }
        if (todoPList.size() > 0 && todoPList.get(0).getRazmer() != 0) {
            pixelsPerUnit = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPListCopy.get(0).getRazmer();
            pixelsPerUnit2 = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPList.get(0).getRazmer();
        }

        this.todoCeilings = todoCeilings;
        matrixDone = false;
        invalidate();
    }

    /**
     * Rebuilds uY from the current vertices and recomputes both scales; it reads element 0 and
     * indexes up to 3, so it expects at least two points.
     */
    private void saveUY() {
        uY = new float[todoPList.size() * 2];

        int j = 0;
        for (int i = 0; i < todoPList.size(); ++i) {

            uY[j] = todoPList.get(i).getX();

            uY[j + 1] = todoPList.get(i).getY();

            j += 2;
        }
        if (todoPList.get(0).getRazmer() != 0) {
            pixelsPerUnit = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPListCopy.get(0).getRazmer();
            pixelsPerUnit2 = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPList.get(0).getRazmer();
        }
    }

    private boolean matrixDone;

    private void matrixCanva() {

        RectF matrixPoligon = new RectF();
        RectF rectForIrregularSelective = new RectF(viewWidth / 12, height / 12, viewWidth - viewWidth / 12, height - height / 12);


        matrix.reset();
        // computeBounds overwrites the rect with the path's bounds, so the one-twelfth inset only
        // provides an allocated rect.
        path.computeBounds(rectForIrregularSelective, true);
        path.transform(matrix);
        // Maps the path bounds onto bounds, keeping the aspect ratio and centring the result.
        matrix.setRectToRect(rectForIrregularSelective, bounds, Matrix.ScaleToFit.CENTER);
        path.transform(matrix);
        matrix.mapPoints(uY);
        minX = uY[0];
        maxX = uY[0];
        minY = uY[1];
        maxY = uY[1];

        if (todoPList.size() != 0) {
            int k = 0;
            for (int i = 0; i < todoPList.size(); ++i) {
                todoPList.get(i).setX(uY[k]);
                todoPList.get(i).setY(uY[k + 1]);

                minX = (float) Math.min(minX, uY[k]);
                minY = (float) Math.min(minY, uY[k + 1]);
                maxX = (float) Math.max(maxX, uY[k]);
                maxY = (float) Math.max(maxY, uY[k + 1]);

                k += 2;
            }
        }
        // Scale recomputed from the fitted first edge.
        pixelsPerUnit = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPListCopy.get(0).getRazmer();
        pixelsPerUnit2 = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPList.get(0).getRazmer();

        rectF = new RectF(minX, minY, maxX, maxY);
        // For example, a width of 320 at 0.5 pixels per unit gives a strip 160 pixels tall whose
        // bottom is at maxY.
        rectFP = new RectF(minX, (float) (maxY - todoCeilings.getShirina() * pixelsPerUnit), maxX, maxY);

        matrix.reset();
        // Angle of the first edge against the x axis, in degrees.
        sheetAngle = Math.toDegrees(Math.atan2(uY[3] - uY[1], uY[2] - uY[0]));

        // The fitted outline is shrunk straight away, which also reports results to the activity.
        raskroi(sNapr, rasNapr);
        invalidate();
    }

    // shrinks the outline by the given percentages, anchored at the bottom-left corner
    public void raskroi(String sNapr, String rasNapr) {

        matrix.reset();
        // sNapr and rasNapr are whole-number percentage strings; "7" gives scale 0.93, and text
        // that is not an integer makes parseInt throw NumberFormatException.
        scaleX = (100 - Integer.parseInt(sNapr)) / 100f;
        scaleY = (100 - Integer.parseInt(rasNapr)) / 100f;
        // The pivot is the bottom-left corner (minX, maxY), so those two stay fixed and only maxX
        // and minY are recomputed below.
        matrix.setScale(scaleX, scaleY, minX, maxY);
        path.transform(matrix);

        // Each call scales the current uY, so calling again shrinks the already shrunk points.
        matrix.mapPoints(uY);
        path.reset();
        scaled = true;
        maxX = uY[0];
        minY = uY[1];
        double razmer2 = 0;
        // Lengths use pixelsPerUnit from before this shrink, so they come out reduced: a 200-pixel
        // edge at 0.5 pixels per unit becomes 186 pixels at scale 0.93, giving 372.
        for (int i = 0; i < uY.length; i += 2) {

            System.out.println("x-" + uY[i]);
            System.out.println("y-" + uY[i + 1]);

            path.moveTo(uY[i], uY[i + 1]);
            double razmer = 0;
            if (i < uY.length - 3) {
                razmer = abs(sqrt(pow(uY[i + 2] - uY[i], 2) + pow(uY[i + 3] - uY[i + 1], 2)) / pixelsPerUnit);
                // The last vertex of the first contour closes back to vertex 0.
                if (i == colPer * 2 - 2)
                    razmer = abs(sqrt(pow(uY[0] - uY[i], 2) + pow(uY[0 + 1] - uY[i + 1], 2)) / pixelsPerUnit);
            } else {
                System.out.println("--colper*2----------" + (colPer * 2));
                System.out.println("--uY.length-2----------" + (uY.length - 2));
                // The final vertex closes to vertex 0 when there is one contour, otherwise to
                // vertex colPer.
                if ((colPer * 2) == uY.length)
                    razmer = abs(sqrt(pow(uY[0] - uY[i], 2) + pow(uY[1] - uY[i + 1], 2)) / pixelsPerUnit);
                else
                    razmer = abs(sqrt(pow(uY[colPer * 2] - uY[i], 2) + pow(uY[colPer * 2 + 1] - uY[i + 1], 2)) / pixelsPerUnit);
            }
            // Sums every edge of both contours into the perimeter.
            razmer2 += razmer;
            todoPListPath.get(i / 2).setRazmer(razmer);
            todoPList.get(i / 2).setRazmer(razmer);
            todoPList.get(i / 2).setX(uY[i]);
            todoPList.get(i / 2).setY(uY[i + 1]);
            // Coordinates are measured from the bottom-left corner in units with y pointing up; a
            // point 100 pixels right of and 50 above the corner at 0.5 pixels per unit gives 200
            // and 100.
            String s = "(" + String.format("%.1f", (uY[i] - minX) / pixelsPerUnit) + " ; " + String.format("%.1f", (maxY - uY[i + 1]) / pixelsPerUnit) + ")";
            todoPList.get(i / 2).setCoordinati(s);
            todoPList.get(i / 2).setXx((float) ((uY[i] - minX) / pixelsPerUnit));
            todoPList.get(i / 2).setYy((float) ((maxY - uY[i + 1]) / pixelsPerUnit));

            maxX = (float) Math.max(maxX, uY[i]);
            minY = (float) Math.min(minY, uY[i + 1]);
        }

        rectF = new RectF(minX, minY, maxX, maxY);
        rectFP = new RectF(minX, (float) (maxY - todoCeilings.getShirina() * pixelsPerUnit), maxX, maxY);

        // pixelsPerUnit becomes shrunk pixels per original unit, 186 / 400 = 0.465, while
        // pixelsPerUnit2 stays 186 / 372 = 0.5, which onDraw uses for its labels.
        pixelsPerUnit = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPListCopy.get(0).getRazmer();
        pixelsPerUnit2 = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPList.get(0).getRazmer();

        // Area of the bounding box in square units divided by 10000; the perimeter is divided by
        // 100 and both go to the activity with the updated vertices.
        double plosh = ((rectF.right - rectF.left) / pixelsPerUnit2 * ((rectF.bottom - rectF.top) / pixelsPerUnit2)) / 10000;

        drawRaskroiActivity.obnovlenie(todoPList, plosh, razmer2 / 100);

        invalidate();
    }

    float scaleX;
    float scaleY;

    /**
     * Sets the flag that gates two-finger rotation.
     */
    public void pravka() {

        editable = true;
    }

    double startAngle, currentAngle;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When a second finger lands, records the angle in radians of the line between the
                // two fingers and their midpoint.
                if (editable) {
                    pointerDownState = 3;
                    pointerUpCount = 0;
                    rotationAngle = rotationAngle + 0.01f;
                    gestureX = 0;
                    gestureY = 0;
                    startAngle = (float) atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
                    pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
                    pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerDownState == 3) {
                    // Rotation is allowed only when the ceiling type differs from the oval string
                    // resource, editing is on, and both shrink percentages are equal.
                    if (!Objects.equals(todoCeilings.getTip(), getResources().getString(R.string.ovall)) && editable && sNapr.equals(rasNapr)) {

                        currentAngle = (float) atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
                        // rotate only once the two-finger angle changed by more than 2 degrees
                        if (abs(startAngle - currentAngle) > 0.0349066) {
                            // The step is a fixed 2 degrees either way, however far the fingers
                            // turned; resetting startAngle means the next step needs another 2
                            // degrees of turn.
                            if (currentAngle > startAngle) {
                                rotationAngle = 2f;
                            }
                            if (currentAngle < startAngle) {
                                rotationAngle = -2f;
                            }
                            startAngle = currentAngle;
                            matrix.reset();
                            System.out.println("--------------------F-" + rotationAngle);

                            path.reset();
                            // Rotation is about the view centre and is applied to freshly copied
                            // vertex coordinates.
                            uY = new float[todoPList.size() * 2];
                            for (int i = 0; i < uY.length; i += 2) {
                                path.moveTo(todoPList.get(i / 2).getX(), todoPList.get(i / 2).getY());
                                uY[i] = todoPList.get(i / 2).getX();
                                uY[i + 1] = todoPList.get(i / 2).getY();
                            }

                            matrix.setRotate(rotationAngle, viewWidth / 2, height / 2);
                            path.transform(matrix);
                            matrix.mapPoints(uY);

                            matrix.reset();

                            for (int i = 0; i < uY.length; i += 2) {

                                todoPList.get(i / 2).setX(uY[i]);
                                todoPList.get(i / 2).setY(uY[i + 1]);
                            }
                            if (todoPList.get(0).getRazmer() != 0) {
                                pixelsPerUnit = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPListCopy.get(0).getRazmer();
                                pixelsPerUnit2 = abs(sqrt(pow(uY[3] - uY[1], 2) + pow(uY[2] - uY[0], 2))) / todoPList.get(0).getRazmer();
                            }
                            // The next onDraw then refits the rotated points with matrixCanva and
                            // runs raskroi on them again.
                            matrixDone = false;
                        }
                    }
                }

                lastTouchX = x;
                lastTouchY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting a finger ends the gesture, so later moves do not read pointer index 1.
                if (pointerDownState == 3)
                    pointerDownState = 2;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerDownState == 3)
                    pointerDownState = 2;
                invalidate();
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    private void drawEmpty(Canvas canvas) {
    }

}
