/*
 * Drives the catalogue, warehouse and calculator screens under Robolectric. Each test seeds
 * database paths with TestDb.put, builds an activity, and drives its views, dialogs and menu
 * items. It then reads the paths back with TestDb.get or TestDb.snapshot. TestDb.idle is called
 * between steps that touch data, so that pending callbacks run before the next lookup or
 * assertion. Small helpers find text inputs, count children, open the calculator and fetch the
 * latest dialog.
 */
package ru.ralvaren.ceilings1c.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ralvaren.ceilings1c.TestDb.map;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import ru.ralvaren.ceilings1c.CalculytorActivity;
import ru.ralvaren.ceilings1c.NomenklaturaActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.ScladActivity;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.TestMedia;
import ru.ralvaren.ceilings1c.ZagruzkaActivity;
import ru.ralvaren.ceilings1c.adapter.AdapterCatalogRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterComplectNomenklatura;
import ru.ralvaren.ceilings1c.adapter.AdapterNomenklaturaScladRecycler;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoComplect;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/** The catalogue copied and edited, stock moved, a ceiling priced. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Runs before every test; clearing the data first and then signing in gives each test the same
     * starting point.
     */
    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
    }

    /**
     * Both field overloads expect the id to name a TextInputLayout. A view of another type makes
     * the cast throw, and a missing id fails on the call to getEditText.
     */
    private static EditText field(View parent, int id) {
        return ((TextInputLayout) parent.findViewById(id)).getEditText();
    }

    /**
     * Same lookup for a dialog's own content, which isn't under any activity view passed to the
     * other overload.
     */
    private static EditText field(android.app.Dialog dialog, int id) {
        return ((TextInputLayout) dialog.findViewById(id)).getEditText();
    }

    /**
     * Counts direct children only, by walking the iterable; a node with no children gives 0.
     */
    private static int count(DataSnapshot snapshot) {
        int n = 0;
        for (DataSnapshot ignored : snapshot.getChildren()) n++;
        return n;
    }

    /** The calculator as the main menu opens it for user U1 of company C1. */
    private static CalculytorActivity openCalculator() {
        // Passes user U1, company C1 and the currency suffix " ₽", which ends every total asserted
        // below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculytorActivity.class)
                .putExtra("idUser", "U1").putExtra("idComp", "C1").putExtra("ed", " ₽");
        CalculytorActivity activity = Robolectric.buildActivity(CalculytorActivity.class, intent).setup().get();
        // Idles so the calculator's first data reads have arrived before the test types anything.
        TestDb.idle();
        return activity;
    }

    /**
     * Casts to the androidx AlertDialog. The warehouse dialog is a platform
     * android.app.AlertDialog and is read through ShadowAlertDialog instead.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The standard canvases and price list go into the new company (keyed by the user id). */
    @Test
    public void standardCatalogueIsCopiedIntoTheCompany() {
        // Five standard entries: three under polotna and two under nomenklatura.
        TestDb.put("standart/polotna/color/c1", map("id", "c1", "name", "White", "id_factura", "0"));
        TestDb.put("standart/polotna/catalog/k1", map("id", "k1", "name", "Msd"));
        TestDb.put("standart/polotna/factura/f1", map("id", "f1", "name", "Mat", "shirina", "320"));
        TestDb.put("standart/nomenklatura/razdel/r1", map("id", "r1", "name", "Lamps"));
        TestDb.put("standart/nomenklatura/tovariuslugi/n1", map("id", "n1", "name", "Spot", "id_razdel", "r1"));
        ZagruzkaActivity activity = Robolectric.buildActivity(ZagruzkaActivity.class).setup().get();
        TestDb.idle();

        // Both copy actions run before a single idle, so only the final stored values are checked,
        // not the order of writes.
        activity.zagruzkaClick(null);
        activity.nomenklaturaClick(null);
        TestDb.idle();

        // The copies land under company/U1, the signed-in user's id, not under C1.
        assertEquals("White", TestDb.get("company/U1/polotna/color/c1/name"));
        assertEquals("Msd", TestDb.get("company/U1/polotna/catalog/k1/name"));
        assertEquals("Mat", TestDb.get("company/U1/polotna/factura/f1/name"));
        assertEquals("Lamps", TestDb.get("company/U1/namenklatura/razdel/r1/name"));
        assertEquals("Spot", TestDb.get("company/U1/namenklatura/tovariuslugi/n1/name"));
        // Only the latest toast is checked; its count of 2 equals the entries under
        // standart/nomenklatura, one section and one item.
        assertEquals("Загруженно 2 элементов", ShadowToast.getTextOfLatestToast());
    }

    /** A shared code updates a standard canvas field by field, keeping the local zero rules. */
    @Test
    public void sharedCodeUpdatesTheStandardCanvas() {
        // The Copy preference is set to "1" before the activity is built.
        TestDb.prefs().edit().putString("Copy", "1").commit();
        // The local color has cenaMontaga 0.0, while the shared entry under the code has 50.0 and
        // differs in the other priced fields too.
        TestDb.put("standart/polotna/color/c1", map("id", "c1", "name", "White", "id_factura", "f1", "factura", "Mat",
                "sebestoimost", 100.0, "cenaOtrez", 5.0, "cenaMontaga", 0.0, "shirinaPolotna", "3.2"));
        TestDb.put("PODELITSYPOLOTNO/CODE-000001/COLOR/c1", map("id", "c1", "name", "White", "id_factura", "f2",
                "factura", "Satin", "sebestoimost", 120.0, "cenaOtrez", 9.0, "cenaMontaga", 50.0, "shirinaPolotna", "5.0"));
        ZagruzkaActivity activity = Robolectric.buildActivity(ZagruzkaActivity.class).setup().get();
        TestDb.idle();

        // zagruzkaClickS shows a code dialog; the typed code picks the
        // PODELITSYPOLOTNO/CODE-000001 entry seeded above.
        activity.zagruzkaClickS(null);
        AlertDialog dialog = latestDialog();
        field(dialog, R.id.input).setText("CODE-000001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        // Expected result: the name is kept; factura id and name, cost, cut price and width come
        // from the share; cenaMontaga stays 0.0 rather than 50.0.
        TodoColor color = TestDb.get("company/U1/polotna/color/c1", TodoColor.class);
        assertEquals("White", color.getName());
        assertEquals("f2", color.getId_factura());
        assertEquals("Satin", color.getFactura());
        assertEquals(120.0, color.getSebestoimost(), 0);
        assertEquals(9.0, color.getCenaOtrez(), 0);
        assertEquals(0.0, color.getCenaMontaga(), 0);
        assertEquals("5.0", color.getShirinaPolotna());
    }

    /** An item of the price list is opened from its section, edited and saved; a subsection is added. */
    @Test
    public void priceListItemIsEditedAndASectionAdded() {
        // One section r1 holding one item n1 priced 100.
        TestDb.put("company/C1/namenklatura/razdel/r1", map("id", "r1", "name", "Lamps"));
        TestDb.put("company/C1/namenklatura/tovariuslugi/n1", map("id", "n1", "name", "Spot", "id_razdel", "r1", "prodaga", 100.0));
        NomenklaturaActivity activity = Robolectric.buildActivity(NomenklaturaActivity.class).setup().get();
        TestDb.idle();
        ListView list = activity.findViewById(R.id.list);
        // One row for two seeded records: the top level lists section r1 and not the item inside
        // it.
        assertEquals(1, list.getAdapter().getCount());

        // The first click enters r1, whose list again has one row, n1; the second click opens n1's
        // editor as the fragment in R.id.fram.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        TestDb.idle();
        View editor = activity.getFragmentManager().findFragmentById(R.id.fram).getView();
        // layout3 holds the sale price; 150 replaces the stored 100.
        field(editor, R.id.layout3).setText("150");
        editor.findViewById(R.id.button).performClick();
        TestDb.idle();

        TodoNamenklatura item = TestDb.get("company/C1/namenklatura/tovariuslugi/n1", TodoNamenklatura.class);
        assertEquals(150.0, item.getProdaga(), 0);
        // Saving keeps the section id r1, and the editor fragment is removed from R.id.fram.
        assertEquals("r1", item.getId_razdel());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fram));

        // The fab shows a choice list, and its first entry opens the section-name dialog.
        activity.findViewById(R.id.fabNom).performClick();
        latestDialog().getListView().performItemClick(null, 0, 0);
        AlertDialog razdel = latestDialog();
        field(razdel, R.id.layout).setText("Spots");
        razdel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        // Two sections now: r1 and the new one. The new section is found by name, not key, and
        // must carry r1, the section open when it was added, as id_roditel.
        DataSnapshot sections = TestDb.snapshot("company/C1/namenklatura/razdel");
        assertEquals(2, count(sections));
        for (DataSnapshot ds : sections.getChildren())
            if ("Spots".equals(ds.child("name").getValue())) assertEquals("r1", ds.child("id_roditel").getValue());
    }

    /** A canvas picked from the company's catalogue gets new prices. */
    @Test
    public void canvasPricesAreEdited() {
        // A single color, so it is row 0 of the canvas list.
        TestDb.put("company/C1/polotna/color/w1", map("id", "w1", "name", "White", "id_factura", "0", "prodaga", 500.0, "shirina", 320));
        NomenklaturaActivity activity = Robolectric.buildActivity(NomenklaturaActivity.class).setup().get();
        TestDb.idle();

        // The action_polotna menu item opens the company's canvas list as a fragment in R.id.fram.
        shadowOf(activity).clickMenuItem(R.id.action_polotna);
        TestDb.idle();
        ListView colors = activity.getFragmentManager().findFragmentById(R.id.fram).getView().findViewById(R.id.list);
        colors.performItemClick(null, 0, 0);
        TestDb.idle();
        View editor = activity.getFragmentManager().findFragmentById(R.id.fram).getView();
        // layout3 is the sale price and dil the dealer price. 550 replaces the stored 500, and 400
        // sets the dealer price.
        field(editor, R.id.layout3).setText("550");
        field(editor, R.id.dil).setText("400");
        // closed saves and closes: the color keeps its name, takes the new prices, and R.id.fram
        // is left empty.
        editor.findViewById(R.id.closed).performClick();
        TestDb.idle();

        TodoColor color = TestDb.get("company/C1/polotna/color/w1", TodoColor.class);
        assertEquals("White", color.getName());
        assertEquals(550.0, color.getProdaga(), 0);
        assertEquals(400.0, color.getCenaDiler(), 0);
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fram));
    }

    /** A shared canvas catalogue is opened from the menu; only the user its check names may add to it. */
    @Test
    public void sharedCanvasCatalogueIsEditedByItsAdmin() {
        // One company catalogue k1, and one section r1 in the shared catalogi tree under k1.
        TestDb.put("company/C1/polotna/catalog/k1", map("id", "k1", "name", "Msd"));
        TestDb.put("catalogi/razdel/k1/r1", map("id", "r1", "name", "Glossy"));
        NomenklaturaActivity activity = Robolectric.buildActivity(NomenklaturaActivity.class).setup().get();
        TestDb.idle();
        // action_catalogi shows a dialog of the company's catalogues; row 0 is k1, which opens in
        // R.id.fram.
        shadowOf(activity).clickMenuItem(R.id.action_catalogi);
        TestDb.idle();
        latestDialog().getListView().performItemClick(null, 0, 0);
        TestDb.idle();
        // While the IdUser preference doesn't match the id the check compares with, the add button
        // is hidden.
        assertEquals(View.GONE, activity.getFragmentManager().findFragmentById(R.id.fram).getView().findViewById(R.id.fab).getVisibility());

        // Setting IdUser to that id and reopening the catalogue shows the add button.
        TestDb.prefs().edit().putString("IdUser", "ADMIN_UID_PLACEHOLDER").commit();
        shadowOf(activity).clickMenuItem(R.id.action_catalogi);
        TestDb.idle();
        latestDialog().getListView().performItemClick(null, 0, 0);
        TestDb.idle();
        View catalogue = activity.getFragmentManager().findFragmentById(R.id.fram).getView();
        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.fab).getVisibility());
        // fab adds a section whose name becomes its key, hence the path catalogi/razdel/k1/Matte.
        catalogue.findViewById(R.id.fab).performClick();
        field(latestDialog(), R.id.layout).setText("Matte");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls the holder lookup below returns null.
        RecyclerView sections = catalogue.findViewById(R.id.recycler);
        sections.measure(0, 0);
        sections.layout(0, 0, 480, 800);
        // A long press on row 0, section r1, opens the item dialog for that section, so the new
        // item gets idRazdel r1.
        sections.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        field(latestDialog(), R.id.layout).setText("White 3/2");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        assertEquals("Matte", TestDb.get("catalogi/razdel/k1/Matte/name"));
        // The slash, which a database key can't hold, becomes "_" in the item's key; the name keeps it.
        assertEquals("r1", TestDb.get("catalogi/spisok/k1/White 3_2/idRazdel"));
        assertEquals("White 3/2", TestDb.get("catalogi/spisok/k1/White 3_2/name"));
        // Two sections after the add, r1 and Matte; save then closes the fragment.
        assertEquals(2, sections.getAdapter().getItemCount());
        catalogue.findViewById(R.id.save).performClick();
        TestDb.idle();
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fram));
    }

    /** Each catalogue item opens under the section whose id it carries. */
    @Test
    public void sharedCatalogueItemsOpenUnderTheirOwnSection() {
        // Two sections, r1 and r2, and one item White whose idRazdel is r2.
        TestDb.put("company/C1/polotna/catalog/k1", map("id", "k1", "name", "Msd"));
        TestDb.put("catalogi/razdel/k1/r1", map("id", "r1", "name", "Glossy"));
        TestDb.put("catalogi/razdel/k1/r2", map("id", "r2", "name", "Matte"));
        TestDb.put("catalogi/spisok/k1/White", map("id", "White", "idRazdel", "r2"));
        NomenklaturaActivity activity = Robolectric.buildActivity(NomenklaturaActivity.class).setup().get();
        TestDb.idle();
        shadowOf(activity).clickMenuItem(R.id.action_catalogi);
        TestDb.idle();
        latestDialog().getListView().performItemClick(null, 0, 0);
        TestDb.idle();
        RecyclerView sections = activity.getFragmentManager().findFragmentById(R.id.fram).getView().findViewById(R.id.recycler);
        AdapterCatalogRecycler adapter = (AdapterCatalogRecycler) sections.getAdapter();
        // Row 0 (r1) has no items and row 1 (r2) holds White, so items are grouped by their
        // idRazdel, not by position.
        assertEquals(0, adapter.getItem(0).getListSpisok().size());
        assertEquals("White", adapter.getItem(1).getListSpisok().get(0).getId());
    }

    /** The kit list shows each kit item's quantity and line total. */
    @Test
    public void kitListShowsItsItemsTotals() {
        // Quantity 2.5 and price 120; the other constructor arguments are empty or zero.
        TodoComplect profile = new TodoComplect("Profile", "м.", "", 2.5, 120, 0, 0, 0);
        View row = new AdapterComplectNomenklatura(Collections.singletonList(profile), RuntimeEnvironment.getApplication())
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // Both columns show two decimals with a dot: 2.5 gives "2.50", and 2.5 × 120 = 300 gives
        // "300.00".
        assertEquals("2.50", ((TextView) row.findViewById(R.id.col)).getText().toString());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.itogo)).getText().toString());
    }

    /** The sample company's price list is browsed; a picked item goes into the open section of the company's own. */
    @Test
    public void sampleItemIsTakenIntoTheOpenSection() {
        // Own company C1 has an empty section r1; the sample company id holds section s1 with item
        // n1 priced 100.
        TestDb.put("company/C1/namenklatura/razdel/r1", map("id", "r1", "name", "Lamps"));
        TestDb.put("company/FxUG6LSRXmTHfmPjmfpTOXj6fJt1/namenklatura/razdel/s1", map("id", "s1", "name", "Light"));
        TestDb.put("company/FxUG6LSRXmTHfmPjmfpTOXj6fJt1/namenklatura/tovariuslugi/n1",
                map("id", "n1", "name", "Spot", "id_razdel", "s1", "prodaga", 100.0));
        NomenklaturaActivity activity = Robolectric.buildActivity(NomenklaturaActivity.class).setup().get();
        TestDb.idle();
        ListView own = activity.findViewById(R.id.list);
        // Entering r1 leaves an empty list, and this open section is where the taken item must go.
        own.performItemClick(null, 0, 0);
        assertEquals(0, own.getAdapter().getCount());

        // action_primer opens the sample company's list in R.id.fram, with its section Light at
        // row 0.
        shadowOf(activity).clickMenuItem(R.id.action_primer);
        TestDb.idle();
        View sample = activity.getFragmentManager().findFragmentById(R.id.fram).getView();
        ListView list = sample.findViewById(R.id.list);
        assertEquals("Light", ((TodoSpisok) list.getAdapter().getItem(0)).getName());
        // Entering Light shows the path "/Light" in text2 and the item Spot at row 0; clicking
        // Spot opens the item editor.
        list.performItemClick(null, 0, 0);
        assertEquals("/Light", ((TextView) sample.findViewById(R.id.text2)).getText().toString());
        assertEquals("Spot", ((TodoSpisok) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        TestDb.idle();
        activity.getFragmentManager().findFragmentById(R.id.fram).getView().findViewById(R.id.button).performClick();
        TestDb.idle();

        // The copy keeps id n1 and price 100 but has id_razdel r1, the open own section, in place
        // of s1; the own list now shows it.
        TodoNamenklatura item = TestDb.get("company/C1/namenklatura/tovariuslugi/n1", TodoNamenklatura.class);
        assertEquals(100.0, item.getProdaga(), 0);
        assertEquals("r1", item.getId_razdel());
        assertEquals(1, own.getAdapter().getCount());
    }

    /** The balance comes from the movements; a write-off is recorded and lowers it. */
    @Test
    public void stockIsWrittenOffInTheWarehouse() {
        // p1 is a position with vid_namenklaturi "1" and a cost of 400 per "м"; p2 has
        // vid_namenklaturi "0".
        TestDb.put("SCLAD/C1/POZICIY/p1", map("id", "p1", "name", "Profile", "vid_namenklaturi", "1",
                "sebestoimost", 400.0, "edenica_izmereniy", "м"));
        TestDb.put("SCLAD/C1/POZICIY/p2", map("id", "p2", "name", "Service", "vid_namenklaturi", "0"));
        // Movements of p1: tip "1" of 10 and tip "2" of 3, so the expected balance is 10 − 3 = 7.
        TestDb.put("SCLAD/C1/DVIGENIE/p1", map("a", map("id", "a", "name", "Profile", "tip", "1", "col", 10.0),
                "b", map("id", "b", "name", "Profile", "tip", "2", "col", 3.0)));
        // Company and user travel as intent extras; the user's name is expected on each new
        // movement.
        TodoCompany company = new TodoCompany();
        company.setId("C1");
        TodoUser user = new TodoUser();
        user.setName("Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScladActivity.class)
                .putExtra("todoCompany", company).putExtra("todoUser", user);
        ScladActivity activity = Robolectric.buildActivity(ScladActivity.class, intent).setup().get();
        TestDb.idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        AdapterNomenklaturaScladRecycler adapter = (AdapterNomenklaturaScladRecycler) recycler.getAdapter();
        // Only p1 is listed: p2, with vid_namenklaturi "0", is left out, and p1 shows 7.
        assertEquals(1, adapter.getItemCount());
        assertEquals(7.0, adapter.getItem(0).getColishestvo(), 0);

        // Opens the card for row 0 in R.id.cont. Its rashod button opens a platform AlertDialog,
        // which ShadowAlertDialog finds.
        activity.onItemClickRecyclerUsers(null, 0);
        TestDb.idle();
        View card = activity.getFragmentManager().findFragmentById(R.id.cont).getView();
        card.findViewById(R.id.rashod).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Writes off 2 units with the description "Job 5".
        field(dialog, R.id.opisanie).setText("Job 5");
        field(dialog, R.id.col).setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        DataSnapshot moves = TestDb.snapshot("SCLAD/C1/DVIGENIE/p1");
        // Three movements: a, b and the new one. The seeded keys are one character long, so the
        // length check skips them and tests only the added movement.
        assertEquals(3, count(moves));
        for (DataSnapshot ds : moves.getChildren()) {
            if (ds.getKey().length() == 1) continue;
            assertEquals("2", ds.child("tip").getValue());
            // The sum is 2 × 400 cost = 800, with tip "2" like the seeded write-off.
            assertEquals(800.0, ((Number) ds.child("sum").getValue()).doubleValue(), 0);
            assertEquals("Ann", ds.child("user").getValue());
        }
        // The card's first line shows the new balance, 7 − 2 = 5, followed by the unit.
        assertEquals("Profile: 5.0 м", ((TextView) card.findViewById(R.id.name)).getText().toString().split("\n")[0]);
    }

    /** A stored position without a name is listed, not a crash of the warehouse. */
    @Test
    public void warehouseListsAPositionWithoutAName() {
        // p2 has only an id and a kind, no name.
        TestDb.put("SCLAD/C1/POZICIY/p1", map("id", "p1", "name", "Profile", "vid_namenklaturi", "1"));
        TestDb.put("SCLAD/C1/POZICIY/p2", map("id", "p2", "vid_namenklaturi", "1"));
        TodoCompany company = new TodoCompany();
        company.setId("C1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScladActivity.class)
                .putExtra("todoCompany", company).putExtra("todoUser", new TodoUser());
        ScladActivity activity = Robolectric.buildActivity(ScladActivity.class, intent).setup().get();
        TestDb.idle();
        // Both positions are listed; the missing name doesn't drop p2.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /**
     * Canvas × area, baget and plinth × perimeter, a 10% discount, shared with all rows, saved
     * and listed in the history.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void calculatorPricesACeilingAndSavesIt() {
        // BagetId and PlintusId name the items b1 and p1, priced 100 and 50, which the baget and
        // plinth rows use.
        TestDb.prefs().edit().putString("BagetId", "b1").putString("PlintusId", "p1").commit();
        TestDb.put("company/C1/namenklatura/tovariuslugi/b1", map("id", "b1", "name", "Baget", "id_razdel", "aaBaget", "prodaga", 100.0));
        TestDb.put("company/C1/namenklatura/tovariuslugi/p1", map("id", "p1", "name", "Plint", "id_razdel", "aaPlint", "prodaga", 50.0));
        CalculytorActivity activity = openCalculator();

        TodoColor canvas = new TodoColor();
        canvas.setName("MSD");
        canvas.setProdaga(500);
        // Hands the canvas, priced 500, straight to the fragment callback instead of going through
        // the chooser.
        activity.onFragmentInteractionSave(canvas);
        field(activity.findViewById(android.R.id.content), R.id.area).setText("12");
        ((Switch) activity.findViewById(R.id.switchB)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switchP)).setChecked(true);
        field(activity.findViewById(android.R.id.content), R.id.perimtr).setText("14");
        ((Switch) activity.findViewById(R.id.sw)).setChecked(true);
        // salle is the discount in percent.
        field(activity.findViewById(android.R.id.content), R.id.salle).setText("10");

        // Worked total: 12 × 500 = 6000, 14 × 100 = 1400 and 14 × 50 = 700, giving 8100; 10% off
        // gives 8100 × 0.9 = 7290. Amounts are grouped with a space, use a comma before the
        // kopecks, and end with the " ₽" from the intent.
        assertEquals(activity.getString(R.string.itogo) + " 8 100,00 ₽", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        assertEquals(activity.getString(R.string.c_oplate) + " 7 290,00 ₽", ((TextView) activity.findViewById(R.id.itogo)).getText().toString());

        // Without client data, saving only shows the vvedite_dannie toast; the dannie dialog then
        // supplies name A and address B.
        activity.saveClick(null);
        assertEquals(activity.getString(R.string.vvedite_dannie), ShadowToast.getTextOfLatestToast());
        activity.dannieClick(null);
        AlertDialog dannie = latestDialog();
        field(dannie, R.id.name).setText("A");
        field(dannie, R.id.adres).setText("B");
        dannie.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        // "Отправить" shares a picture of the card, which holds the client, every row and the totals.
        View card = activity.findViewById(R.id.contt);
        // The card repeats the client name and the total before the discount.
        assertEquals(activity.getString(R.string.name) + ": A", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals(activity.getString(R.string.itogo) + " 8 100,00 ₽", ((TextView) card.findViewById(R.id.total)).getText().toString());
        // TestMedia is installed before sharing; TestMedia.file later reads the file behind the
        // shared Uri.
        TestMedia.install();
        activity.shareClick(null);
        // Advancing the main looper 300 ms runs work posted with delays up to that time before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The started intent wraps another in EXTRA_INTENT, whose EXTRA_STREAM Uri must point to a
        // non-empty image.
        Uri jpg = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(TestMedia.file(jpg).length() > 0);
        RecyclerView rows = card.findViewById(R.id.recycler2);
        // Three rows: canvas, baget and plinth. At the configured screen size all three are laid
        // out as children, so the picture holds every row.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(3, rows.getChildCount());
        // With client data present, saveClick asks for confirmation, and the positive button
        // writes the quote.
        activity.saveClick(null);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        DataSnapshot saved = TestDb.snapshot("company/C1/calculytor");
        assertEquals(1, count(saved));
        DataSnapshot quote = saved.getChildren().iterator().next();
        // The stored itogo is 8100, the total before the discount, and the quote lists all three
        // rows.
        assertEquals(8100.0, ((Number) quote.child("itogo").getValue()).doubleValue(), 0);
        assertEquals(3, count(quote.child("list")));

        // action_history shows the saved quotes in R.id.contt; exactly one was saved.
        shadowOf(activity).clickMenuItem(R.id.action_history);
        TestDb.idle();
        Fragment history = activity.getFragmentManager().findFragmentById(R.id.contt);
        assertEquals(1, ((RecyclerView) history.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /** A catalogue change while the calculator is open keeps one baget and one plinth row and the total. */
    @Test
    public void calculatorKeepsItsRowsWhenTheCatalogueChanges() {
        // The same baget and plinth setup as above, but no canvas is picked.
        TestDb.prefs().edit().putString("BagetId", "b1").putString("PlintusId", "p1").commit();
        TestDb.put("company/C1/namenklatura/tovariuslugi/b1", map("id", "b1", "name", "Baget", "id_razdel", "aaBaget", "prodaga", 100.0));
        TestDb.put("company/C1/namenklatura/tovariuslugi/p1", map("id", "p1", "name", "Plint", "id_razdel", "aaPlint", "prodaga", 50.0));
        CalculytorActivity activity = openCalculator();
        ((Switch) activity.findViewById(R.id.switchB)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switchP)).setChecked(true);
        field(activity.findViewById(android.R.id.content), R.id.perimtr).setText("14");

        // Changes the catalogue while the calculator is open.
        TestDb.put("company/C1/namenklatura/tovariuslugi/n1", map("id", "n1", "name", "Spot", "prodaga", 10.0));
        TestDb.idle();
        field(activity.findViewById(android.R.id.content), R.id.salle).setText("10");

        // Still two rows, with no duplicates, and 14 × 100 + 14 × 50 = 2100. The 10 typed as a
        // discount doesn't change this total line.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler2)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.itogo) + " 2 100,00 ₽", ((TextView) activity.findViewById(R.id.total)).getText().toString());
    }

    /** An area typed before the canvas is chosen is priced once the canvas is picked. */
    @Test
    public void calculatorPricesAnAreaTypedBeforeTheCanvas() {
        CalculytorActivity activity = openCalculator();

        // The area 12 is typed first; picking the 500 canvas afterwards must price it as 12 × 500
        // = 6000.
        field(activity.findViewById(android.R.id.content), R.id.area).setText("12");
        TodoColor canvas = new TodoColor();
        canvas.setName("MSD");
        canvas.setProdaga(500);
        activity.onFragmentInteractionSave(canvas);

        assertEquals(activity.getString(R.string.itogo) + " 6 000,00 ₽", ((TextView) activity.findViewById(R.id.total)).getText().toString());
    }

    /** A row added by hand counts in the total. */
    @Test
    public void calculatorCountsARowAddedByHand() {
        CalculytorActivity activity = openCalculator();

        // addRazdelClick opens a dialog for a free row with a name, quantity and unit cost.
        activity.addRazdelClick(null);
        AlertDialog dialog = latestDialog();
        field(dialog, R.id.naimenovanie).setText("Spot");
        field(dialog, R.id.col).setText("2");
        field(dialog, R.id.stoimost).setText("150");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        // 2 × 150 = 300; it is the only row, so it makes up the whole total.
        assertEquals(activity.getString(R.string.itogo) + " 300,00 ₽", ((TextView) activity.findViewById(R.id.total)).getText().toString());
    }
}
