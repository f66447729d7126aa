package ru.ralvaren.ceilings1c.ceiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import ru.ralvaren.ceilings1c.CeilingActivityNew;
import ru.ralvaren.ceilings1c.PhotoActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.draw.DrawActivityNew;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * The ceiling editor as the object card's "add ceiling" opens it (extra todoOb only).
 */
@RunWith(RobolectricTestRunner.class)
public class CeilingEditorTest {

    /**
     * Path prefix: ceilings are stored under "ceiling", and their extra items under
     * "nomenklatura/<id>/".
     */
    private static final String CEILINGS = "company/C1/ceilings/o1/";

    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
    }

    /**
     * The Intent carries only the object; idle after setup lets the editor's first writes land
     * before a test acts.
     */
    private ActivityController<CeilingActivityNew> newCeiling() {
        TodoObgect object = new TodoObgect();
        object.setId("o1");
        object.setAdres("A");
        Intent intent = new Intent().putExtra("todoOb", object);
        ActivityController<CeilingActivityNew> controller = Robolectric.buildActivity(CeilingActivityNew.class, intent).setup();
        TestDb.idle();
        return controller;
    }

    private static TodoCeilings storedCeiling() {
        // Reads the first child only; each caller relies on exactly one ceiling being stored.
        return TestDb.snapshot(CEILINGS + "ceiling").getChildren().iterator().next().getValue(TodoCeilings.class);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int position) {
        ListView list = latestDialog().getListView();
        // Clicks the row at position in the list of the latest dialog.
        list.performItemClick(null, position, 0);
    }

    private static void type(AlertDialog dialog, int layoutId, String text) {
        ((TextInputLayout) dialog.findViewById(layoutId)).getEditText().setText(text);
    }

    /** Opens "draw" on a new ceiling, picks the shape at position and saves the sizes typed (null: left empty). */
    private CeilingActivityNew drawShape(int position, String ab, String bc, String ac, boolean check) {
        // Reset first, so the ceiling drawn here is the only one stored.
        TestDb.reset();
        CeilingActivityNew activity = newCeiling().get();
        activity.findViewById(R.id.addSherteg).performClick();
        // The positions used: 0 oval, 1 triangle, 2 rectangle, 3 polygon.
        pick(position);
        AlertDialog sizes = latestDialog();
        ((CheckBox) sizes.findViewById(R.id.checkbox)).setChecked(check);
        type(sizes, R.id.one, ab);
        type(sizes, R.id.twu, bc);
        type(sizes, R.id.fri, ac);
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        return activity;
    }

    /** The default canvas, then "draw" → rectangle 300×400 cm → S 12 m², P 14 m, canvas priced, saved, drawing opened. */
    @Test
    public void rectangleGetsAreaPerimeterAndIsSaved() {
        // Default canvas from preferences, sold at 390 per m².
        TestDb.prefs().edit().putString("TodoColor", "{\"id\":\"c1\",\"name\":\"Lac\",\"prodaga\":390}").commit();
        CeilingActivityNew activity = drawShape(2, "300", "400", null, false);

        TodoCeilings ceiling = storedCeiling();
        assertEquals("прямоугольный", ceiling.getTip());
        // 300 × 400 cm = 3 × 4 m = 12 m²; perimeter 2 × (3 + 4) = 14 m.
        assertEquals(12.0, ceiling.getS(), 0.001);
        assertEquals(14.0, ceiling.getP(), 0.001);
        assertEquals(4, ceiling.getTodoPointList().size());
        assertEquals("A", ceiling.getAdres());
        assertEquals("o1", ceiling.getObId());
        // 390 × 12 = 4680 for the canvas.
        assertEquals(390 * 12.0, ceiling.getItogoCenaMat(), 0.001);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawActivityNew.class.getName(), started.getComponent().getClassName());
    }

    /** Triangle 300/400/500 → S 6, P 12; oval with the second axis (200 and 100) → S 1.57, P 4.71; a polygon goes straight to the drawing. */
    @Test
    public void otherShapesGetTheirAreaAndPerimeter() {
        drawShape(1, "300", "400", "500", false);
        assertEquals("треугольный", storedCeiling().getTip());
        // Sides 3, 4, 5 m form a right triangle: area ½ × 3 × 4 = 6, perimeter 3 + 4 + 5 = 12.
        assertEquals(6.0, storedCeiling().getS(), 0.001);
        assertEquals(12.0, storedCeiling().getP(), 0.001);

        drawShape(0, "200", "100", null, true);
        assertEquals("овал", storedCeiling().getTip());
        // Axes of 2 and 1 m, that is semi-axes 1 and 0.5: π × 1 × 0.5 ≈ 1.57, and π × (1 + 0.5) ≈
        // 4.71.
        assertEquals(1.57, storedCeiling().getS(), 0.001);
        assertEquals(4.71, storedCeiling().getP(), 0.001);

        TestDb.reset();
        CeilingActivityNew activity = newCeiling().get();
        activity.findViewById(R.id.addSherteg).performClick();
        // The polygon shows no sizes dialog: it is stored right away and the drawing opens with
        // extra "go".
        pick(3);
        assertEquals("многоугольный", storedCeiling().getTip());
        assertEquals("go", shadowOf(activity).getNextStartedActivity().getStringExtra("go"));
    }

    /** A baget from the picker and a catalogue item with its quantity become the ceiling's extras and price. */
    @Test
    public void extraItemsArePricedAndSaved() {
        TestDb.put("company/C1/namenklatura/tovariuslugi/n1", TestDb.map("id", "n1", "name", "Кант", "prodaga", 150));
        // The baget is recognised by id_razdel "aaBaget"; "Кант" is a plain catalogue item sold at
        // 150.
        TestDb.put("company/C1/namenklatura/tovariuslugi/b1", TestDb.map("id", "b1", "name", "Багет ПВХ", "prodaga", 100, "id_razdel", "aaBaget"));
        ActivityController<CeilingActivityNew> controller = newCeiling();
        CeilingActivityNew activity = controller.get();

        activity.bagetClick(activity.findViewById(R.id.bagget));
        TestDb.idle();
        RecyclerView bagets = activity.findViewById(R.id.recycler_bpl);
        // Measuring and laying out the list makes it create view holders, so row 0 can be clicked.
        bagets.measure(0, 0);
        bagets.layout(0, 0, 1000, 1000);
        bagets.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestDb.idle();

        activity.findViewById(R.id.addNom).performClick();
        TestDb.idle();
        ListView catalogue = activity.findViewById(R.id.list);
        catalogue.performItemClick(null, 0, 0);
        AlertDialog quantity = latestDialog();
        type(quantity, R.id.layout, "2");
        quantity.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        // Pausing stores the ceiling and its extras before they are read back.
        controller.pause();
        TestDb.idle();

        TodoCeilings ceiling = storedCeiling();
        String lines = CEILINGS + "nomenklatura/" + ceiling.getId() + "/";
        assertEquals("Багет ПВХ", ceiling.getBaget());
        assertEquals("Багет ПВХ", TestDb.get(lines + "baget", TodoNamenklatura.class).getName());
        assertEquals(2.0, TestDb.get(lines + "n1", TodoNamenklatura.class).getColishestvo(), 0.001);
        // 2 × 150 = 300, the two "Кант" items.
        assertEquals(300.0, ceiling.getStoimostComplect(), 0.001);
        // The price is formatted with a comma decimal separator and the ruble sign.
        assertEquals("300,00 ₽", ((TextView) activity.findViewById(R.id.itDop)).getText().toString());

        // An admin may add to the company catalogue from here.
        activity.addRazdelClick(null);
        // The add-to-catalogue dialog offers two choices.
        assertEquals(2, latestDialog().getListView().getCount());
    }

    /** The menu's photo → PhotoActivity; a camera shot is stored locally and in storage and listed on the ceiling; a long press deletes it. */
    @Test
    public void photoIsSavedAndListed() {
        ActivityController<CeilingActivityNew> controller = newCeiling();
        shadowOf(controller.get()).clickMenuItem(R.id.action_photo);
        Intent photoIntent = shadowOf(controller.get()).getNextStartedActivity();
        // Pausing the editor stores the ceiling before the photo screen opens.
        controller.pause();
        TestDb.idle();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoIntent).setup().get();
        // Camera permission is granted so the camera choice can start the capture.
        shadowOf(photo.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        photo.findViewById(R.id.fab).performClick();
        pick(0);
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's result returns a 40 × 30 thumbnail in the "data" extra.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        TestDb.idle();

        TodoCeilings ceiling = storedCeiling();
        List<String> names = ceiling.getPhoto();
        assertEquals(1, names.size());
        assertEquals("A", ceiling.getAdres());
        String name = names.get(0);
        // The shot is kept twice: in app storage under the object's ceilings, and as a .jpg under
        // "smart" in external files.
        assertTrue(new File(photo.getFilesDir(), "storage/C1/o1/ceilings/" + name).isFile());
        assertTrue(new File(photo.getExternalFilesDir(null), "smart/" + name + ".jpg").isFile());
        assertEquals(1, ((RecyclerView) photo.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(View.GONE, photo.findViewById(R.id.empty).getVisibility());

        photo.onItemLong(null, 0);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        // After the delete is confirmed, either a null or an empty photo list counts as removed.
        assertTrue(storedCeiling().getPhoto() == null || storedCeiling().getPhoto().isEmpty());
        assertFalse(new File(photo.getFilesDir(), "storage/C1/o1/ceilings/" + name).exists());
    }

    /** An empty first size cancels the shape: nothing computed, no drawing opened; an installer never writes the ceiling. */
    @Test
    public void emptySizeAndInstallerAreRefused() {
        // The first size is left empty on the rectangle.
        CeilingActivityNew activity = drawShape(2, null, "400", null, false);

        assertEquals(activity.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The ceiling is still stored, with area and perimeter left at zero.
        assertEquals(0.0, storedCeiling().getS(), 0.001);
        assertEquals(0.0, storedCeiling().getP(), 0.001);

        TestDb.reset();
        // With the installer status set, pausing a new ceiling writes nothing under "ceiling".
        TestDb.prefs().edit().putString("Status", activity.getString(R.string.montagnik)).commit();
        ActivityController<CeilingActivityNew> installer = newCeiling();
        installer.pause();
        TestDb.idle();
        assertNull(TestDb.get(CEILINGS + "ceiling"));
    }
}
