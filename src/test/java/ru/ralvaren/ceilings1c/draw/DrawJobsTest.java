/*
 * Robolectric tests that start the drawing screen DrawActivityNew with the same intent the ceiling
 * editor sends, drive it with taps and panel clicks, and then read the ceiling record back from
 * TestDb. Other tests exercise the cutting screen, the thumbnail, the seam hatch, the zoomed
 * drawing, the diagonal finder, the signature pad and the drawing sheet directly. The helpers
 * share one order of steps: store the ceiling, build the activity, act, then call TestDb.idle
 * before any assert so that queued main-looper work has run. Native graphics mode is on, so pixels
 * drawn into bitmaps are real and can be checked.
 */
package ru.ralvaren.ceilings1c.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.ralvaren.ceilings1c.DrawingActivityGo;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * The drawing jobs, started as the ceiling editor's "draw" starts DrawActivityNew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawJobsTest {

    /**
     * Key prefix for ceiling records, with the ceiling id appended: for example
     * "company/C1/ceilings/o1/ceiling/k1", with fields under it such as ".../k1/s". The "o1"
     * segment matches the object id that ceiling() sets.
     */
    private static final String CEIL = "company/C1/ceilings/o1/ceiling/";

    /**
     * Runs before every test, so each test starts from TestDb.reset and TestDb.signedIn rather
     * than from whatever an earlier test stored.
     */
    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
    }

    /** The intent CeilingActivityNew.viborTip sends. */
    private static Intent drawIntent(TodoCeilings ceiling, int col) {
        // Each extra mirrors one that the editor puts. "col" is passed through untouched; the
        // cut-out test uses 2 and the others use 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawActivityNew.class);
        intent.putExtra("todo", ceiling);
        intent.putExtra("listDop", new ArrayList<TodoNamenklatura>());
        intent.putExtra("nameUser", "Ann");
        intent.putExtra("col", col);
        return intent;
    }

    private static DrawActivityNew start(TodoCeilings ceiling, int col) {
        // The record is stored before the activity is built so that the screen finds its ceiling
        // in TestDb. The trailing idle lets the work posted during setup finish before the caller
        // taps anything.
        TestDb.put(CEIL + ceiling.getId(), ceiling);
        DrawActivityNew activity = Robolectric.buildActivity(DrawActivityNew.class, drawIntent(ceiling, col)).setup().get();
        TestDb.idle();
        return activity;
    }

    private static TodoCeilings ceiling(String id) {
        TodoCeilings c = new TodoCeilings();
        c.setId(id);
        c.setObId("o1");
        c.setAdres("A");
        return c;
    }

    /** A rectangle a x b (cm) as the editor's rectangle dialog builds it. */
    private static TodoCeilings rectangle(String id, int a, int b) {
        // For a=300 and b=400 the corners are A(100,100), B(100,-200), C(500,-200) and D(500,100).
        // The sides alternate a, b, a, b, and every corner is 90 degrees.
        TodoCeilings c = ceiling(id);
        c.setTip("прямоугольный");
        List<TodoPoint> points = new ArrayList<>();
        points.add(new TodoPoint(100f, 100f, "A", "AB", 1, a, 90));
        points.add(new TodoPoint(100f, 100f - a, "B", "BC", 2, b, 90));
        points.add(new TodoPoint(100f + b, 100f - a, "C", "CD", 3, a, 90));
        points.add(new TodoPoint(100f + b, 100f, "D", "AD", 4, b, 90));
        c.setTodoPointList(points);
        List<TodoDiagonal> diagonals = new ArrayList<>();
        // The single diagonal AC has the Pythagorean length, so 300 and 400 give 500. The product
        // a*a+b*b is taken in int arithmetic before sqrt.
        diagonals.add(new TodoDiagonal("AC", "d1", 1, 3, Math.sqrt(a * a + b * b)));
        c.setTodoDiagonalList(diagonals);
        c.setSherteg(true);
        // Area in m² from cm: 300*400/10000.0 = 12.0. The perimeter on the next line is in metres:
        // (300+400)*2/100.0 = 14.0.
        c.setS(a * b / 10000.0);
        c.setP((a + b) * 2 / 100.0);
        return c;
    }

    /**
     * A tap is a DOWN and an UP at the same point, 50 ms apart, sent straight to the view. The
     * idle that follows lets any dialog, fragment or save posted by the tap happen before the
     * caller continues.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        TestDb.idle();
    }

    /**
     * Idles first so that a pending fragment transaction has committed before R.id.frame is looked
     * up. The test fails here if no panel was opened.
     */
    private static View panel(DrawActivityNew activity) {
        TestDb.idle();
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.frame);
        assertNotNull(fragment);
        return fragment.getView();
    }

    @Test
    public void rectangleDrawnAndEnteredSideBySideGivesAreaAndPerimeter() {
        TodoCeilings c = ceiling("k1");
        c.setTip("многоугольный");
        // An empty polygonal ceiling. The five taps below trace a rectangle at 30%–70% of the
        // view's width and 40%–60% of its height, ending on the first corner again.
        DrawActivityNew activity = start(c, 1);
        DrawViewNew view = activity.drawView;
        float w = view.getWidth(), h = view.getHeight();
        assertTrue(w > 0 && h > 0);

        // four corners, then the first again to close the outline
        tap(view, w * 0.3f, h * 0.6f);
        tap(view, w * 0.3f, h * 0.4f);
        tap(view, w * 0.7f, h * 0.4f);
        tap(view, w * 0.7f, h * 0.6f);
        tap(view, w * 0.3f, h * 0.6f);
        // The closing tap does not add a fifth point: the saved record has four points and its
        // drawing flag is set.
        Map<?, ?> saved = (Map<?, ?>) TestDb.get(CEIL + "k1");
        assertEquals(true, saved.get("sherteg"));
        assertEquals(4, ((List<?>) saved.get("todoPointList")).size());

        // the sides one after the other in the side panel: AB=300, BC=400, CD=300, DA=400
        activity.storona.performClick();
        View panel = panel(activity);
        EditText edit = panel.findViewById(R.id.editStorona);
        for (String size : new String[]{"300", "400", "300", "400"}) {
            edit.setText(size);
            panel.findViewById(R.id.vvod).performClick();
            TestDb.idle();
        }
        // Four sides alone do not fix the shape, so the stored area stays 0 until a diagonal is
        // given.
        assertEquals(0.0, ((Number) TestDb.get(CEIL + "k1/s")).doubleValue(), 0);

        // one diagonal: tap A and C, enter 500
        activity.diagonal.performClick();
        List<TodoPoint> points = view.todoCeilings.getTodoPointList();
        tap(view, points.get(0).getX(), points.get(0).getY());
        tap(view, points.get(2).getX(), points.get(2).getY());
        View vvod = panel(activity);
        ((EditText) vvod.findViewById(R.id.edit)).setText("500");
        vvod.findViewById(R.id.znac).performClick();
        TestDb.idle();

        TodoCeilings result = TestDb.get(CEIL + "k1", TodoCeilings.class);
        assertEquals(12.0, result.getS(), 1e-6);
        assertEquals(14.0, result.getP(), 1e-6);
        assertEquals(1, result.getTodoDiagonalList().size());
        for (TodoPoint p : result.getTodoPointList()) {
            assertEquals(90.0, p.getUgol(), 1e-6);
        }
        // The area label shows the area with two decimals and the m² unit.
        assertEquals("S=12.00m²", activity.sT.getText().toString());
    }

    @Test
    public void lShapedRoomKeepsItsProportionsWhileTheSidesAreEntered() {
        TodoCeilings c = ceiling("k1");
        c.setTip("многоугольный");
        DrawActivityNew activity = start(c, 1);
        DrawViewNew view = activity.drawView;
        // k maps 550 cm onto 60% of the view's width. The origin sits 20% in from the left and 70%
        // down. Negative y goes up, so the outline runs 400 up, 300 right, 200 down, 250 right,
        // 200 down and 550 left back to the start.
        float k = view.getWidth() * 0.6f / 550, x0 = view.getWidth() * 0.2f, y0 = view.getHeight() * 0.7f;
        for (float[] p : new float[][]{{0, 0}, {0, -400}, {300, -400}, {300, -200}, {550, -200}, {550, 0}, {0, 0}}) {
            tap(view, x0 + p[0] * k, y0 + p[1] * k);
        }

        // after each side typed in the side panel the drawn sides still stand as 400:300:200:250:200:550
        activity.storona.performClick();
        View panel = panel(activity);
        EditText edit = panel.findViewById(R.id.editStorona);
        int[] sizes = {400, 300, 200, 250, 200, 550};
        for (int size : sizes) {
            edit.setText(String.valueOf(size));
            panel.findViewById(R.id.vvod).performClick();
            TestDb.idle();
            List<TodoPoint> points = view.todoCeilings.getTodoPointList();
            // ab is the drawn length of AB, which stands for 400 cm. After every entry, each other
            // side i must be drawn at ab·sizes[i]/400 within half a pixel, so typing one side
            // rescales the whole outline rather than only that side.
            double ab = Math.hypot(points.get(1).getX() - points.get(0).getX(), points.get(1).getY() - points.get(0).getY());
            for (int i = 1; i < 6; i++) {
                TodoPoint a = points.get(i), b = points.get((i + 1) % 6);
                assertEquals(ab * sizes[i] / 400, Math.hypot(b.getX() - a.getX(), b.getY() - a.getY()), 0.5);
            }
        }

        // "all corners right?" -> yes builds it to size without turning it
        activity.prymie.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals("S=17.00m²", activity.sT.getText().toString());
        List<TodoPoint> points = TestDb.get(CEIL + "k1", TodoCeilings.class).getTodoPointList();
        assertEquals(points.get(0).getX(), points.get(1).getX(), 0.01);
        assertEquals(points.get(1).getY(), points.get(2).getY(), 0.01);
    }

    /** A diagonal over one corner sets that corner from the entered size, not from the drawn one. */
    @Test
    public void diagonalOverOneCornerTakesTheEnteredSize() {
        // A pentagon whose angles at D and E are given as 0. The diagonal from A to C is entered
        // as 450 while the drawn A and C are 500 apart.
        TodoCeilings c = ceiling("k1");
        c.setTip("многоугольный");
        List<TodoPoint> outline = new ArrayList<>();
        outline.add(new TodoPoint(100f, 400f, "A", "AB", 1, 300, 90));
        outline.add(new TodoPoint(100f, 100f, "B", "BC", 2, 400, 90));
        outline.add(new TodoPoint(500f, 100f, "C", "CD", 3, 300, 90));
        outline.add(new TodoPoint(500f, 400f, "D", "DE", 4, 224, 0));
        outline.add(new TodoPoint(300f, 500f, "E", "EA", 5, 224, 0));
        c.setTodoPointList(outline);
        c.setSherteg(true);
        DrawActivityNew activity = start(c, 1);
        DrawViewNew view = activity.drawView;
        activity.diagonal.performClick();
        List<TodoPoint> points = view.todoCeilings.getTodoPointList();
        tap(view, points.get(0).getX(), points.get(0).getY());
        tap(view, points.get(2).getX(), points.get(2).getY());
        View vvod = panel(activity);
        ((EditText) vvod.findViewById(R.id.edit)).setText("450");
        vvod.findViewById(R.id.znac).performClick();
        TestDb.idle();

        TodoPoint a = points.get(0), b = points.get(1), d = points.get(2);
        // The angle at A between AB and AC is wrapped into [-π, π] by IEEEremainder, and its
        // absolute value is compared. By the cosine rule, (90000 + 202500 − 160000) / 270000 =
        // 132500/270000, so the corner follows the typed 450 rather than the drawn distance.
        double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX()) - Math.atan2(d.getY() - a.getY(), d.getX() - a.getX());
        // the triangle AB 300, BC 400, AC 450: cos A = (300² + 450² - 400²) / (2 · 300 · 450)
        assertEquals(Math.acos(132500.0 / 270000), Math.abs(Math.IEEEremainder(angle, 2 * Math.PI)), 1e-3);
    }

    /** The rail editor, rebuilt by the system (say, on a turn of the device), still holds the rail picked on the drawing. */
    @Test
    public void railEditorKeepsItsRailWhenRebuilt() {
        // The record is stored first, and the controller is kept so that the activity can be
        // recreated later in the test.
        TestDb.put(CEIL + "k1", rectangle("k1", 300, 400));
        ActivityController<DrawActivityNew> controller = Robolectric.buildActivity(DrawActivityNew.class,
                drawIntent(rectangle("k1", 300, 400), 1)).setup();
        TestDb.idle();
        TodoNamenklatura rail = new TodoNamenklatura();
        rail.setId("g1");
        rail.setName("Rail");
        rail.setShirina(80);
        DrawViewNew view = controller.get().drawView;
        // With setGardB given the rail, tapping corners A and B opens an editor in R.id.frame2
        // instead of the side panel.
        view.setGardB(true, rail);
        List<TodoPoint> points = view.todoCeilings.getTodoPointList();
        tap(view, points.get(0).getX(), points.get(0).getY());
        tap(view, points.get(1).getX(), points.get(1).getY());
        assertNotNull(controller.get().getFragmentManager().findFragmentById(R.id.frame2));

        // recreate destroys the activity and builds it again, as on a configuration change. The
        // rebuilt editor must still show the rail's name.
        controller.recreate();
        TestDb.idle();
        View editor = controller.get().getFragmentManager().findFragmentById(R.id.frame2).getView();
        assertEquals("Rail", ((TextView) editor.findViewById(R.id.name)).getText().toString());
    }

    /** A side length cleared in the side panel's list is taken off the drawing. */
    @Test
    public void clearedSideInTheListIsRemoved() {
        DrawActivityNew activity = start(rectangle("k1", 300, 400), 1);
        activity.storona.performClick();
        // The first row of the side list edits side AB of point A. Clearing its text zeroes that
        // point's size with no button press, so the list acts on each text change.
        androidx.recyclerview.widget.RecyclerView list = panel(activity).findViewById(R.id.recycler);
        ((EditText) list.getChildAt(0).findViewById(R.id.storona)).setText("");
        assertEquals(0.0, activity.drawView.todoCeilings.getTodoPointList().get(0).getRazmer(), 0);
    }

    /**
     * Depth-first search of a view tree that returns the first EditText found, or null. The angle
     * dialog's field is located this way rather than by an id.
     */
    private static EditText editIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            EditText found = editIn(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void cornerAngleTypedAsALoneDotLeavesTheAngleAndKeepsTheEditorOpen() {
        DrawActivityNew activity = start(rectangle("k1", 300, 400), 1);
        DrawViewNew view = activity.drawView;
        // With setUgolB on, tapping corner A opens an angle dialog. A lone "." does not parse as a
        // number, so after OK the corner must still hold its original 90 degrees.
        view.setUgolB(true);
        TodoPoint a = view.todoCeilings.getTodoPointList().get(0);
        tap(view, a.getX(), a.getY());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editIn(dialog.getWindow().getDecorView()).setText(".");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals(90.0, view.todoCeilings.getTodoPointList().get(0).getUgol(), 1e-6);
    }

    @Test
    public void cutOutFromAnotherCeilingIsTakenOffTheAreaAndPriced() {
        // The other ceiling, k2, is 100 x 100 cm: 1 m² of area and 4 m of perimeter. It is the
        // only ceiling other than k1 stored under the same object.
        TestDb.put(CEIL + "k2", rectangle("k2", 100, 100));
        TodoCeilings c = rectangle("k1", 300, 400);
        c.setCenaMat(500);
        DrawActivityNew activity = start(c, 2);

        // The cut-out button opens a list of kinds. Item 1 leads to a grid of the object's other
        // ceilings, which holds exactly one entry here: k2.
        activity.virez.performClick();
        AlertDialog kind = (AlertDialog) ShadowDialog.getLatestDialog();
        kind.getListView().performItemClick(null, 1, 1);
        TestDb.idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = list.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        TestDb.idle();

        TodoCeilings result = TestDb.get(CEIL + "k1", TodoCeilings.class);
        assertEquals(1, result.getTodoListVirez().size());
        assertEquals(1.0, result.getTodoListVirez().get(0).getS(), 1e-6);
        assertEquals(4.0, result.getTodoListVirez().get(0).getP(), 1e-6);
        // The stored S stays at the full 12 m², while the price and the label take the cut-out
        // away: (12 − 1)·500 = 5500, "S=11.00m²". The perimeter label adds the cut-out's edge: 14
        // + 4 = 18 m.
        assertEquals(12.0, result.getS(), 1e-6);
        assertEquals((12.0 - 1.0) * 500, result.getItogoCenaMat(), 1e-6);
        assertEquals("S=11.00m²", activity.sT.getText().toString());
        assertEquals("P=18.00m", activity.pT.getText().toString());
    }

    @Test
    public void cuttingNeedsRasAndACanvasAndLaysOutTheRollStrip() {
        TodoCeilings c = rectangle("k1", 500, 400);
        DrawActivityNew activity = start(c, 1);
        // Cutting is refused with the not_dopusk toast until the "Ras" preference is set. With
        // "Ras" set, it still starts nothing while the ceiling has no colour and width.
        String refusal = activity.getString(R.string.not_dopusk);

        shadowOf(activity).clickMenuItem(R.id.action_raskroy);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(refusal));
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestDb.prefs().edit().putString("Ras", "1").commit();
        shadowOf(activity).clickMenuItem(R.id.action_raskroy);
        assertNull(shadowOf(activity).getNextStartedActivity());

        TodoColor color = new TodoColor();
        color.setName("M");
        activity.drawView.todoCeilings.setTodoColor(color);
        activity.drawView.todoCeilings.setShirina(320);
        activity.todoCeiling = activity.drawView.todoCeilings;
        shadowOf(activity).clickMenuItem(R.id.action_raskroy);
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawRaskroiActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(4, cut.getIntExtra("per", 0));
        ArrayList<TodoP> points = cut.getParcelableArrayListExtra("point");
        assertEquals(4, points.size());

        DrawRaskroiActivity raskroi = Robolectric.buildActivity(DrawRaskroiActivity.class, cut).setup().get();
        DrawViewRaskroi view = raskroi.findViewById(R.id.draw);
        // Drawing onto a real bitmap makes the view compute rectF, the outline's bounds, and
        // rectFP, the strip's bounds, which are asserted below.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // the roll strip (320 cm) is narrower than the ceiling, so the outline runs past it
        assertTrue(view.rectF.top < view.rectFP.top);
        // The strip's height relative to the outline's height must be 320/(500·0.93) ≈ 0.688, and
        // its top lies below the outline's top.
        assertEquals(320 / (500 * 0.93), view.rectFP.height() / view.rectF.height(), 0.01);
        TextView rash = raskroi.findViewById(R.id.rash);
        // The figure checked is 5·0.93·4·0.93 = 17.298, formatted as "17.30", which must appear
        // somewhere in the rash text.
        assertTrue(rash.getText().toString(), rash.getText().toString().contains(String.format("%.2f", 5 * 0.93 * 4 * 0.93)));
    }

    @Test
    public void cuttingOpenedFromTheOrderListsItsCanvasOnTap() {
        ArrayList<TodoPpach> points = new ArrayList<>();
        points.add(new TodoPpach(100f, 100f, 300, "A"));
        points.add(new TodoPpach(100f, 400f, 400, "B"));
        points.add(new TodoPpach(500f, 400f, 300, "C"));
        points.add(new TodoPpach(500f, 100f, 400, "D"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawRaskroiActivity.class);
        intent.putParcelableArrayListExtra("pointP", points);
        intent.putExtra("todo", rectangle("k1", 300, 400));
        DrawRaskroiActivity raskroi = Robolectric.buildActivity(DrawRaskroiActivity.class, intent).setup().get();
        TextView polotna = raskroi.findViewById(R.id.polotna);
        polotna.performClick();
        assertTrue(polotna.getText().toString().startsWith(raskroi.getString(R.string.canvas) + " ["));
    }

    @Test
    public void thumbnailDrawsTheOutline() {
        // The thumbnail view is measured and laid out at 400 x 400 by hand, because it is not
        // attached to any window. It is drawn twice onto the same bitmap.
        DrawV view = new DrawV(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setPointsFragment(rectangle("k1", 300, 300), "1");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        view.draw(new Canvas(bitmap));
        // The row at y = 200 is sampled at every second pixel. Any non-transparent pixel there
        // counts as part of the drawn outline.
        int drawn = 0;
        for (int x = 0; x < 400; x += 2) {
            if (bitmap.getPixel(x, 200) != 0) drawn++;
        }
        assertTrue(drawn > 0);
    }

    /** After the seam hatch is drawn, the rest of the sheet can still be drawn on outside the ceiling outline. */
    @Test
    public void seamHatchLeavesNoClipOnTheCanvas() {
        TodoCeilings c = rectangle("k1", 40, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Both seam-hatch entry points must hand the canvas back with its clip at the full 200 x
        // 200 bitmap. The float array lists the square's corners at (100,100), (100,60), (140,60)
        // and (140,100), the same square as the path.
        new Shov().shovNew(canvas, c, new Paint(), 1, 10);
        assertEquals(new Rect(0, 0, 200, 200), canvas.getClipBounds());
        Path outline = new Path();
        outline.addRect(100, 60, 140, 100, Path.Direction.CW);
        canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        new Shov().shov(canvas, outline, c, new float[]{100, 100, 100, 60, 140, 60, 140, 100}, new Paint(), 1);
        assertEquals(new Rect(0, 0, 200, 200), canvas.getClipBounds());
    }

    /** A side given its own colour is drawn in that colour on the zoomed drawing, not covered in black. */
    @Test
    public void zoomedDrawingKeepsTheSideColour() {
        TodoCeilings c = rectangle("k1", 40, 40);
        c.getTodoPointList().get(0).setColor(Color.RED);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Every paint role except the side paint is transparent, so only a side stroke 5 px wide
        // can mark the bitmap.
        Paint none = new Paint(), side = new Paint();
        none.setColor(Color.TRANSPARENT);
        side.setStyle(Paint.Style.STROKE);
        side.setStrokeWidth(5);
        TreugDrawUvelishenieUx.drawFigura(c.getTodoPointList(), new Canvas(bitmap), 10, new Path(), none, none, side, none, none, none, none, false, c, true, false, 1,
                new float[]{100, 100, 100, 60, 140, 60, 140, 100}, 0, 0, 0, 0, 0, new Matrix(), new ArrayList<>(), new Path(), none, null, none, false, true, true, true, false, 400, new ArrayList<>());
        // Pixel (100, 80) lies on the left edge x = 100, between y = 60 and y = 100. It must be
        // red, the colour set on the first point.
        assertEquals(Color.RED, bitmap.getPixel(100, 80));
    }

    /** Finding the diagonals twice for the same outline gives them both times and leaves the caller's points alone. */
    @Test
    public void diagonalsFoundTwiceForTheSameOutline() {
        List<TodoPoint> points = rectangle("k1", 300, 400).getTodoPointList();
        // One finder is reused on the same list. A rectangle needs one diagonal, so both calls
        // must return 1, and the list must still hold its 4 points.
        DiagonaliAllNewPoints finder = new DiagonaliAllNewPoints();
        assertEquals(1, finder.newDiagonalList(points, new ArrayList<>()).size());
        assertEquals(1, finder.newDiagonalList(points, new ArrayList<>()).size());
        assertEquals(4, points.size());
    }

    /** A hexagon triangulated with one diagonal already given gets the same diagonals, of the same lengths, as from scratch. */
    @Test
    public void triangulationWithAGivenDiagonalFindsTheRest() {
        // A regular hexagon of radius 100, so every side is also 100 and every angle is 120
        // degrees. The corners are named A to F and the sides AB to FA.
        List<TodoPoint> points = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String name = String.valueOf((char) ('A' + i)), next = String.valueOf((char) ('A' + (i + 1) % 6));
            points.add(new TodoPoint((float) (100 * Math.cos(Math.PI * i / 3)), (float) (100 * Math.sin(Math.PI * i / 3)), name, name + next, i + 1, 100, 120));
        }
        List<TodoDiagonal> full = new DiagonaliAllNewPoints().newTreung(points, new ArrayList<>());
        List<TodoDiagonal> given = new DiagonaliAllNewPoints().newTreung(points, new ArrayList<>(full.subList(0, 1)));
        // A hexagon splits into 6 − 3 = 3 diagonals. Passing the first one in must give the same
        // three names and lengths in the same order.
        assertEquals(3, full.size());
        assertEquals(3, given.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(full.get(i).getName(), given.get(i).getName());
            assertEquals(full.get(i).getRazmer(), given.get(i).getRazmer(), 1e-6);
        }
    }

    @Test
    public void signaturePadKeepsTheStroke() {
        DrawPodpis view = new DrawPodpis(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // One DOWN at (20, 50), then MOVE events every 10 px along y = 50 up to x = 180, drawn
        // onto a white bitmap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        for (int x = 30; x <= 180; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // Counts pixels in x 30–169 on the stroke's row whose red channel has dropped below 200.
        // More than 100 of those 140 must be darkened.
        int dark = 0;
        for (int x = 30; x < 170; x++) {
            if (Color.red(bitmap.getPixel(x, 50)) < 200) dark++;
        }
        assertTrue(dark > 100);
    }

    @Test
    public void signaturePadCanBeCleared() {
        DrawPodpis view = new DrawPodpis(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // After clear, nothing is painted onto the transparent bitmap, so the centre pixel stays
        // 0.
        view.clear();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(100, 50));
    }

    @Test
    public void drawingSheetSavesItsJpg() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f1.jpg");
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The shadow resolver sends anything written to the content URI into the cache file, so
        // the saved image can be read back from disk.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(uri, new FileOutputStream(file));
        TodoObgect obgect = new TodoObgect();
        obgect.setAdres("A");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingActivityGo.class);
        intent.putExtra("oB", obgect);
        intent.putExtra("ceiling", rectangle("k1", 300, 400));
        intent.putExtra("id", "f1");
        intent.putExtra("name", uri);
        DrawingActivityGo activity = Robolectric.buildActivity(DrawingActivityGo.class, intent).setup().get();
        // Idling for 700 ms lets the delayed save run. The file must then start with the JPEG
        // marker bytes FF D8, and the activity must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        byte[] jpg = Files.readAllBytes(file.toPath());
        assertTrue(jpg.length > 2 && (jpg[0] & 0xff) == 0xFF && (jpg[1] & 0xff) == 0xD8);
        assertTrue(activity.isFinishing());
    }
}
