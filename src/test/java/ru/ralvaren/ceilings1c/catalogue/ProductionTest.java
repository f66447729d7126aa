/*
 * Robolectric tests that drive a dealer's order from pricing and sending, through the producer's
 * inbox and editing, to the archive that the dealer reads back. Each test works against the TestDb
 * helper: it seeds paths such as "company/P1/...", "ZAKAZ/P1/C1/..." or "NOMERAZAKAZA/P1", builds
 * an activity from an Intent carrying the extras that activity reads, and clicks views, menu items
 * and dialog buttons. TestDb.idle() is called after each action and before the store or the screen
 * is asserted on. Orders live under ZAKAZ/producer/company/order, and the drafts and archives sit
 * under their own roots.
 */
package ru.ralvaren.ceilings1c.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ralvaren.ceilings1c.TestDb.map;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import ru.ralvaren.ceilings1c.DilerActivity;
import ru.ralvaren.ceilings1c.DilerZakazActivity;
import ru.ralvaren.ceilings1c.ProizvodstvoActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.ZakazActivity;
import ru.ralvaren.ceilings1c.ZakazActivityProiz;
import ru.ralvaren.ceilings1c.ZakazArhivActivity;
import ru.ralvaren.ceilings1c.ZakazProizvoditelActivity;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazNomenklaturaRecycler;
import ru.ralvaren.ceilings1c.draw.DrawRaskroiActivity;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;
import ru.ralvaren.ceilings1c.todo.TodoUser;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

/** A dealer's order sent to the producer, received in the production inbox, processed and archived. */
@RunWith(RobolectricTestRunner.class)
public class ProductionTest {

    /**
     * Application context, used to build every Intent here and to reach the alarm service in the
     * archive test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The store is reset before each test, so data seeded in one test cannot reach the next;
        // signedIn runs after the reset.
        TestDb.reset();
        TestDb.signedIn();
    }

    /**
     * Casts to the AppCompat AlertDialog, so it only suits screens that show androidx dialogs; the
     * quantity test casts to the framework android.app.AlertDialog instead.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Builds order O1 from company C1 "Firm" to producer P1, holding one 12.5 m² ceiling "Hall";
     * color may be null, which leaves the canvas for the test to pick.
     */
    private static TodoZacaz order(TodoColor color) {
        TodoCeilings ceiling = new TodoCeilings();
        ceiling.setId("k1");
        ceiling.setObId("O1");
        ceiling.setS(12.5);
        ceiling.setPomeshenie("Hall");
        ceiling.setTodoColor(color);
        TodoZacaz zacaz = new TodoZacaz();
        zacaz.setId("O1");
        zacaz.setIdComp("C1");
        zacaz.setIdPost("P1");
        zacaz.setNameComp("Firm");
        zacaz.setTimeStamp(1000);
        // The single ceiling is wrapped in a mutable ArrayList, because Collections.singletonList
        // cannot be changed by the code under test.
        zacaz.setListCeilings(new ArrayList<>(Collections.singletonList(ceiling)));
        return zacaz;
    }

    /**
     * Opens the dealer's order screen as company C1 of producer P1; idComp and idUser both carry
     * C1.
     */
    private Intent dilerZakaz() {
        return new Intent(app, DilerZakazActivity.class).putExtra("idComp", "C1").putExtra("idUser", "C1")
                .putExtra("proizId", "P1").putExtra("nameCompany", "Firm");
    }

    /** The object's order, as MeasurimentActivity2 opens it, priced at the producer's dealer price and sent. */
    @Test
    public void objectOrderIsPricedAndSentToTheProducer() {
        // Producer catalogue item p1 with a dealer price of 50, and canvas w1 with cost 200 and
        // dealer price 300; the sums below use the dealer prices.
        TestDb.put("company/P1/namenklatura/tovariuslugi/p1", map("id", "p1", "name", "Profile", "sebestoimost", 30.0, "diler", 50.0));
        TestDb.put("company/P1/polotna/color/w1", map("id", "w1", "name", "White", "id_factura", "0",
                "sebestoimost", 200.0, "cenaDiler", 300.0, "prodaga", 500.0));
        TodoNamenklatura lamp = new TodoNamenklatura();
        lamp.setId("n1");
        lamp.setName("Lamp");
        lamp.setSebestoimost(100);
        lamp.setColishestvo(2);
        // "save" "1" together with a list holding one lamp (2 × 100) is the extra set that this
        // screen is opened with.
        Intent intent = new Intent(app, ZakazActivity.class).putExtra("todo", order(null)).putExtra("todoComp", new TodoCompany())
                .putExtra("save", "1").putParcelableArrayListExtra("list", new ArrayList<>(Collections.singletonList(lamp)));
        ZakazActivity activity = Robolectric.buildActivity(ZakazActivity.class, intent).setup().get();
        TestDb.idle();
        // Opening the screen already stores the order as a draft under ZAYVKA/C1/O1.
        assertEquals("Firm", TestDb.get("ZAYVKA/C1/O1/nameComp"));

        // Clicking ceiling 0 shows a canvas list in the "fram" fragment; item 0 is w1.
        activity.onItemClickRecycler(null, 0);
        TestDb.idle();
        ListView colors = activity.getFragmentManager().findFragmentById(R.id.fram).getView().findViewById(R.id.list);
        colors.performItemClick(null, 0, 0);
        TextView summa = activity.findViewById(R.id.summa);
        // 12.5 m² × 300 dealer price = 3750.
        assertTrue(summa.getText().toString(), summa.getText().toString().contains("3750"));
        activity.onItemClickRecyclerSwitch(null, 0, true);
        // Switching row 0 on raises the sum by 200, which matches the lamp's 2 × 100: 3750 + 200 =
        // 3950.
        assertTrue(summa.getText().toString(), summa.getText().toString().contains("3950"));
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_complect);
        activity.findViewById(R.id.fab).performClick();
        TestDb.idle();
        ListView items = activity.getFragmentManager().findFragmentById(R.id.fram).getView().findViewById(R.id.list);
        // Picking catalogue item 0 (p1 at 50) opens a quantity dialog, where 3 is typed: 3950 + 3
        // × 50 = 4100.
        items.performItemClick(null, 0, 0);
        AlertDialog col = latestDialog();
        ((TextInputLayout) col.findViewById(R.id.layout)).getEditText().setText("3");
        col.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertTrue(summa.getText().toString(), summa.getText().toString().contains("4100"));
        shadowOf(activity).clickMenuItem(R.id.action_smeta);
        TestDb.idle();
        RecyclerView smeta = activity.getFragmentManager().findFragmentById(R.id.fram).getView().findViewById(R.id.recycler);
        // The estimate shows three rows once the items above are added.
        assertEquals(3, smeta.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_send);
        // Confirms sending in the dialog that the send menu item opens.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        TodoZacaz sent = TestDb.get("ZAKAZ/P1/C1/O1", TodoZacaz.class);
        // "Ann" is set nowhere in this test, so it comes from state that TestDb prepares.
        assertEquals("Ann", sent.getNameMen());
        assertEquals(2, sent.getListNomenklatura().size());
        // The sent canvas carries the dealer price 300 as its cost, not the 200 seeded as
        // sebestoimost.
        assertEquals(300.0, sent.getListCeilings().get(0).getTodoColor().getSebestoimost(), 0);
        // Once the order is sent, its draft under ZAYVKA is removed.
        assertNull(TestDb.get("ZAYVKA/C1/O1"));
        assertTrue(activity.isFinishing());
        // The activity finishes and returns the priced order in the "zacaz" result extra, with
        // canvas w1 set.
        TodoZacaz back = shadowOf(activity).getResultIntent().getParcelableExtra("zacaz");
        assertEquals("w1", back.getListCeilings().get(0).getTodoColor().getId());
    }

    /** From the dealers' list to the dealer's orders, and a new order of an object's two ceilings. */
    @Test
    public void dealerPlacesAnOrderForAnObject() {
        // Existing order z0 lets the check below tell the new order apart by its key.
        TestDb.put("ZAKAZ/P1/C1/z0", map("id", "z0", "idComp", "C1", "nomer", "1"));
        TestDb.put("company/C1/dogovora/o1", map("id", "o1", "adres", "Street 1"));
        // Object o1 has two stored ceilings, of 10 and 8 m², which the new order should pick up.
        TestDb.put("company/C1/ceilings/o1/ceiling", map("k1", map("id", "k1", "s", 10.0), "k2", map("id", "k2", "s", 8.0)));
        Intent intent = new Intent(app, DilerActivity.class).putExtra("idComp", "C1").putExtra("idUser", "C1")
                .putExtra("proizId", "P1").putExtra("nameCompany", "Firm").putExtra("ed", " ₽");
        DilerActivity diler = Robolectric.buildActivity(DilerActivity.class, intent).setup().get();
        TestDb.idle();
        // Clicking dealer 0 starts the dealer's order screen, carrying the producer id over.
        diler.onItemClickRecyclerCompany(null, 0);
        Intent next = shadowOf(diler).getNextStartedActivity();
        assertEquals("P1", next.getStringExtra("proizId"));

        DilerZakazActivity activity = Robolectric.buildActivity(DilerZakazActivity.class, next).setup().get();
        TestDb.idle();
        activity.findViewById(R.id.fab).performClick();
        TestDb.idle();
        android.widget.Spinner spinner = activity.findViewById(R.id.spinner);
        // Position 1 picks the object. The listener is then called directly, so the selection is
        // handled without depending on setSelection to notify it.
        spinner.setSelection(1);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        TestDb.idle();
        // button2 places the order with the object's ceilings.
        activity.findViewById(R.id.button2).performClick();
        TestDb.idle();

        DataSnapshot orders = TestDb.snapshot("ZAKAZ/P1/C1");
        TodoZacaz placed = null;
        // Any child other than z0 is the newly placed order; if none exists, placed stays null and
        // the next assert fails.
        for (DataSnapshot ds : orders.getChildren()) if (!"z0".equals(ds.getKey())) placed = ds.getValue(TodoZacaz.class);
        assertNotNull(placed);
        assertEquals(2, placed.getListCeilings().size());
        assertEquals("P1", placed.getIdPost());
    }

    /** An extra row whose quantity is not a number is not added, and the order is still placed. */
    @Test
    public void dealerExtraRowWithoutANumberIsSkipped() {
        DilerZakazActivity activity = Robolectric.buildActivity(DilerZakazActivity.class, dilerZakaz()).setup().get();
        TestDb.idle();
        activity.findViewById(R.id.fab).performClick();
        TestDb.idle();
        android.view.View form = activity.getFragmentManager().findFragmentById(R.id.cont).getView();
        form.findViewById(R.id.fab).performClick();
        AlertDialog extra = latestDialog();
        ((android.widget.EditText) extra.findViewById(R.id.name)).setText("Tape");
        ((android.widget.EditText) extra.findViewById(R.id.col)).setText(".");
        extra.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.button2).performClick();
        TestDb.idle();

        DataSnapshot orders = TestDb.snapshot("ZAKAZ/P1/C1");
        // Exactly one order is stored, and it has no extra items.
        assertEquals(1, orders.getChildrenCount());
        assertEquals(0, orders.getChildren().iterator().next().getValue(TodoZacaz.class).getListNomenklatura().size());
    }

    /** The new order form lists the company's kit items, the same names summed into one row. */
    @Test
    public void dealerOrderFormListsTheKitItems() {
        // The two kit entries share the name "Profile" but sit in different groups; they merge
        // into one row of 3 + 2 = 5.
        TestDb.put("komplect/C1/g1/n1", map("id", "n1", "name", "Profile", "colishestvo", 3.0));
        TestDb.put("komplect/C1/g2/n2", map("id", "n2", "name", "Profile", "colishestvo", 2.0));
        DilerZakazActivity activity = Robolectric.buildActivity(DilerZakazActivity.class, dilerZakaz()).setup().get();
        TestDb.idle();
        activity.findViewById(R.id.fab).performClick();
        TestDb.idle();
        RecyclerView items = activity.getFragmentManager().findFragmentById(R.id.cont).getView().findViewById(R.id.recycler2);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals(5.0, ((AdapterZakazNomenklaturaRecycler) items.getAdapter()).getItem(0).getCol(), 0);
    }

    /** A contract added after the order form is closed leaves the dealer's screen running. */
    @Test
    public void contractAddedAfterTheOrderFormClosesIsHarmless() {
        DilerZakazActivity activity = Robolectric.buildActivity(DilerZakazActivity.class, dilerZakaz()).setup().get();
        TestDb.idle();
        activity.findViewById(R.id.fab).performClick();
        TestDb.idle();
        // "button" closes the order form, which removes the fragment from "cont".
        activity.getFragmentManager().findFragmentById(R.id.cont).getView().findViewById(R.id.button).performClick();
        TestDb.idle();
        assertNull(activity.getFragmentManager().findFragmentById(R.id.cont));

        // A contract written after the form is gone must not finish or crash the dealer's screen.
        TestDb.put("company/C1/dogovora/o9", map("id", "o9", "adres", "Street 9"));
        assertTrue(!activity.isFinishing());
    }

    /** A new quantity of an order's item replaces the old one in the list and in the sum. */
    @Test
    public void producerChangesAnItemsQuantity() {
        // Marks the current company as producer P1.
        TestDb.prefs().edit().putString("IdCompany", "P1").commit();
        TodoZacaz zacaz = order(null);
        zacaz.setNomer("7");
        // One item "Profile" at 50 with quantity 1; after quantity 3 the sum becomes 3 × 50 = 150.
        zacaz.setListNomenklatura(new ArrayList<>(Collections.singletonList(new TodoNomenklaturaZakaz("Profile", 50, 1, "p1"))));
        TestDb.put("ZAKAZ/P1/C1/O1", zacaz);
        Intent open = new Intent(app, ZakazActivityProiz.class).putExtra("todo", zacaz).putExtra("id", "P1");
        ZakazActivityProiz proiz = Robolectric.buildActivity(ZakazActivityProiz.class, open).setup().get();
        TestDb.idle();
        ((BottomNavigationView) proiz.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_complect);
        // Clicking item 0 opens a framework AlertDialog, not an AppCompat one, for the new
        // quantity.
        proiz.onItemClickRecyclerNom(null, 0);
        android.app.AlertDialog col = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) col.findViewById(R.id.layout)).getEditText().setText("3");
        col.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        TodoZacaz saved = TestDb.get("ZAKAZ/P1/C1/O1", TodoZacaz.class);
        assertEquals(1, saved.getListNomenklatura().size());
        assertEquals(3.0, saved.getListNomenklatura().get(0).getCol(), 0);
        assertEquals(150.0, saved.getSumma(), 0);
    }

    /** The inbox raises an alarm, the order gets its number, is archived and read back. */
    @Test
    public void producerNumbersAndArchivesTheOrder() {
        // Producer settings for P1. NOMERAZAKAZA/P1 holds the last number used, 41.
        TestDb.prefs().edit().putString("IdCompany", "P1").putString("Ras", "1").putString("NameCompany", "Firm").commit();
        TestDb.put("NOMERAZAKAZA/P1", "41");
        TodoColor white = new TodoColor();
        white.setId("w1");
        white.setName("White");
        white.setSebestoimost(300);
        TodoZacaz zacaz = order(white);
        zacaz.setNameMen("Bob");
        TestDb.put("ZAKAZ/P1/C1/O1", zacaz);
        TodoUser boss = new TodoUser();
        boss.setName("Max");

        Intent inbox = new Intent(app, ProizvodstvoActivity.class).putExtra("idComp", "P1").putExtra("todoUser", boss);
        ProizvodstvoActivity proizvodstvo = Robolectric.buildActivity(ProizvodstvoActivity.class, inbox).setup().get();
        TestDb.idle();
        assertEquals(1, ((RecyclerView) proizvodstvo.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // Loading the inbox with one order schedules exactly one alarm.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // Opening inbox order 0 passes the producer id as "id".
        proizvodstvo.onItemClickZakazRecycler(null, 0);
        Intent open = shadowOf(proizvodstvo).getNextStartedActivity();
        assertEquals("P1", open.getStringExtra("id"));

        ActivityController<ZakazActivityProiz> controller = Robolectric.buildActivity(ZakazActivityProiz.class, open).setup();
        ZakazActivityProiz proiz = controller.get();
        TestDb.idle();
        // Opening the order numbers it with the stored counter plus one: 41 → "42".
        assertEquals("42", TestDb.get("ZAKAZ/P1/C1/O1/nomer"));
        proiz.onItemClickRecycler(null, 0);
        // Option 0 of the ceiling's dialog starts the cutting drawing.
        latestDialog().getListView().performItemClick(null, 0, 0);
        Intent raskroi = shadowOf(proiz).getNextStartedActivity();
        assertEquals(DrawRaskroiActivity.class.getName(), raskroi.getComponent().getClassName());

        shadowOf(proiz).clickMenuItem(R.id.action_arhiv);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        // Archiving writes ARHIVPROIZ at once and finishes the activity.
        assertNotNull(TestDb.get("ARHIVPROIZ/P1/C1/O1"));
        assertTrue(proiz.isFinishing());
        // The live order is only removed, and ZAKAZARHIV with nameMenPost written, once the
        // activity is driven through pause, stop and destroy.
        controller.pause().stop().destroy();
        TestDb.idle();
        assertNull(TestDb.get("ZAKAZ/P1/C1/O1"));
        assertEquals("Max", TestDb.get("ZAKAZARHIV/P1/C1/O1/nameMenPost"));

        // Switches the signed-in company to dealer C1 to read its archive.
        TestDb.prefs().edit().putString("IdCompany", "C1").commit();
        DilerZakazActivity diler = Robolectric.buildActivity(DilerZakazActivity.class, dilerZakaz()).setup().get();
        shadowOf(diler).clickMenuItem(R.id.action_arhiv);
        Intent archive = shadowOf(diler).getNextStartedActivity();
        ZakazArhivActivity arhiv = Robolectric.buildActivity(ZakazArhivActivity.class, archive).setup().get();
        TestDb.idle();
        // The title ends in "- 1", one archived order.
        assertTrue(((Toolbar) arhiv.findViewById(R.id.toolbar)).getTitle().toString().endsWith("- 1"));

        arhiv.onItemClickZakazRecycler(null, 0);
        ZakazProizvoditelActivity view = Robolectric.buildActivity(ZakazProizvoditelActivity.class,
                shadowOf(arhiv).getNextStartedActivity()).setup().get();
        TestDb.idle();
        // The archived order still sums to 12.5 m² × 300 = 3750.
        assertTrue(((TextView) view.findViewById(R.id.summa)).getText().toString().contains("3750"));
    }
}
