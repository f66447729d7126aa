/*
 * Robolectric tests for the two older object cards: MeasurementActivity and the tablet card
 * MeasurimentBluActivity. Each test seeds a ceiling or staff member under company/C1 and starts
 * the card through start, which stores the object in zamer and passes the list's extras. It then
 * drives tabs, buttons or fields. Several tests destroy the card and read the totals it saved back
 * from TestDb.
 */
package ru.ralvaren.ceilings1c.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ralvaren.ceilings1c.TestDb.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Collections;

import ru.ralvaren.ceilings1c.MeasurementActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.bluestacks.CeilingActivityBluestacks;
import ru.ralvaren.ceilings1c.bluestacks.MeasurimentBluActivity;
import ru.ralvaren.ceilings1c.documents.DocumentsTest;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/** The two older object cards still open an object and do its main move. */
@RunWith(RobolectricTestRunner.class)
public class LegacyCardsTest {

    /**
     * Every test begins from a reset TestDb with a signed-in user.
     */
    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
    }

    /** The old card shows the customer tab filled in, shares its estimate and concludes the contract. */
    @Test
    public void oldCardConcludesContract() {
        // A single ceiling k1 under o1 gives the estimate tab something to show and share.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling());
        MeasurementActivity a = start(MeasurementActivity.class).get();
        assertEquals("Lenina 1", ((TextInputLayout) a.findViewById(R.id.customerAdres)).getEditText().getText().toString());

        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_smeta);
        TestDb.idle();
        a.findViewById(R.id.share).performClick();
        assertNotNull(((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.chek));

        // The contract has to set status 2 and contract number 42 on the object in dogovora. No
        // company node is seeded here, and 42 is one past the nomer extra 41 that start passes.
        a.dogovorClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals("2", TestDb.get("company/C1/dogovora/o1/status"));
        assertEquals("42", TestDb.get("company/C1/dogovora/o1/dogovor"));
        assertEquals(42, ((Number) TestDb.get("company/C1/company/dogovor")).intValue());
    }

    /** The old card's estimate PDF goes to the mail app through the file provider, readable with the grant. */
    @Test
    @Config(shadows = DocumentsTest.ShadowPdf.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oldCardSharesItsEstimatePdfReadably() throws Exception {
        // ShadowPdf and native graphics let the estimate be rendered as a PDF inside the test.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling());
        MeasurementActivity a = start(MeasurementActivity.class).get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_smeta);
        TestDb.idle();
        a.findViewById(R.id.share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", pdf.getScheme());
        // The read grant flag must be set on the send intent, because the receiving app only gets
        // a content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte through the card's own ContentResolver shows that the Uri resolves to a
        // non-empty file.
        try (InputStream in = a.getContentResolver().openInputStream(pdf)) {
            assertTrue(in.read() >= 0);
        }
    }

    /** The tablet card toggles a ceiling into the estimate and adds a ceiling in its own editor. */
    @Test
    public void tabletCardTogglesAndAddsCeiling() {
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling());
        MeasurimentBluActivity a = start(MeasurimentBluActivity.class).get();

        // Tapping row 0's toggle marks k1 with fD 1 in the store.
        a.onItemClickRecyclerOk(null, 0);
        TestDb.idle();
        assertEquals(1, ((Number) TestDb.get("company/C1/ceilings/o1/ceiling/k1/fD")).intValue());

        // The add button starts CeilingActivityBluestacks. Before that, the object's colCeiling is
        // raised to 2, one above the single existing ceiling.
        a.findViewById(R.id.addCeiling).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(CeilingActivityBluestacks.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, ((Number) TestDb.get("company/C1/zamer/o1/colCeiling")).intValue());
    }

    /** A ceiling without a cutout, after one with a cutout, keeps its whole area in the object's total. */
    @Test
    public void tabletCardSubtractsEachCeilingsOwnCutout() {
        // k1 has one cutout of area 2 and k2 has none. The saved total is 10 - 2 + 20 = 28.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", map("id", "k1", "obId", "o1", "s", 10.0,
                "todoListVirez", Collections.singletonList(map("s", 2.0))));
        TestDb.put("company/C1/ceilings/o1/ceiling/k2", map("id", "k2", "obId", "o1", "s", 20.0));
        // Destroying the card right after setup makes it save the object's totals without any user
        // action.
        start(MeasurimentBluActivity.class).destroy();
        TestDb.idle();
        assertEquals(28, ((Number) TestDb.get("company/C1/zamer/o1/s")).intValue());
    }

    /** The km and sale fields take a comma as the decimal point and keep their value while the text isn't a number yet. */
    @Test
    public void tabletCardFieldsTakeACommaAndPartialText() {
        // The controller is kept so the card can be destroyed later, which saves the fields.
        ActivityController<MeasurimentBluActivity> c = start(MeasurimentBluActivity.class);
        MeasurimentBluActivity a = c.get();
        EditText km = ((TextInputLayout) a.findViewById(R.id.km)).getEditText();
        EditText sale = ((TextInputLayout) a.findViewById(R.id.salle)).getEditText();
        // A lone comma must not throw or clear the value. 2,5 is then read as 2.5.
        km.setText(",");
        km.setText("2,5");
        sale.setText("1");
        // 1a is not a number, so salle keeps the 1 from the previous text.
        sale.setText("1a");
        c.destroy();
        TestDb.idle();
        assertEquals(2.5, ((Number) TestDb.get("company/C1/zamer/o1/km")).doubleValue(), 1e-9);
        assertEquals(1, ((Number) TestDb.get("company/C1/zamer/o1/salle")).intValue());
    }

    /** A changed ceiling, while a loaded service has no ceiling id, is still taken into the totals. */
    @Test
    public void tabletCardTakesAChangedCeilingBesideAServiceWithoutCeiling() {
        // The service n1 is stored under nomenklatura for k1, but its own map has no ceiling id.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling());
        TestDb.put("company/C1/ceilings/o1/nomenklatura/k1/n1", map("id", "n1", "name", "Lamp"));
        ActivityController<MeasurimentBluActivity> c = start(MeasurimentBluActivity.class);
        // The ceiling's area is changed in the store after the card has loaded. The saved object
        // area must follow it to 12 rather than keep 10.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1/s", 12.0);
        c.destroy();
        TestDb.idle();
        assertEquals(12, ((Number) TestDb.get("company/C1/zamer/o1/s")).intValue());
    }

    /** The installer tab gets the measurer's km surcharge and the estimate the installer's percentage, from the loaded staff. */
    @Test
    public void tabletCardSurchargesComeFromTheLoadedStaff() {
        // The measurer u1 carries a dopSumma of 15, and the installer u2 a dopSumma2 of 5.
        TodoUser measurer = new TodoUser();
        measurer.setId("u1");
        measurer.setDopSumma(15);
        TodoUser installer = new TodoUser();
        installer.setId("u2");
        installer.setDopSumma2(5);
        TestDb.put("company/C1/user/u1", measurer);
        TestDb.put("company/C1/user/u2", installer);
        // k1's material total of 4000 is the base for the installer's percentage.
        TodoCeilings k1 = ceiling();
        k1.setItogoCenaMat(4000);
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", k1);
        TodoObgect o = object();
        o.setKm(10);
        o.setS(10);
        o.setSumma(4000);
        o.setIdZamershik("u1");
        o.setIdMontagnik("u2");
        // The object links both staff members and runs 10 km, so the card has to read their
        // surcharges from the loaded user nodes.
        MeasurimentBluActivity a = start(MeasurimentBluActivity.class, o).get();

        // The frame fragment gets param11 = 200, which is 5 percent of 4000.
        assertEquals(200, a.getFragmentManager().findFragmentById(R.id.frame).getArguments().getDouble("param11"), 0.001);
        // oplata switches to frame2, whose param10 = 150, that is 15 per km over 10 km.
        a.findViewById(R.id.oplata).performClick();
        TestDb.idle();
        assertEquals(150, a.getFragmentManager().findFragmentById(R.id.frame2).getArguments().getDouble("param10"), 0.001);
    }

    /**
     * A ceiling k1 of area 10 belonging to o1, with no price or cutout.
     */
    private static TodoCeilings ceiling() {
        TodoCeilings c = new TodoCeilings();
        c.setId("k1");
        c.setObId("o1");
        c.setS(10);
        return c;
    }

    /**
     * A measurement object o1 with status 0, dated now.
     */
    private static TodoObgect object() {
        TodoObgect o = new TodoObgect();
        o.setId("o1");
        o.setAdres("Lenina 1");
        o.setStatus("0");
        o.setData(System.currentTimeMillis());
        return o;
    }

    /**
     * Starts a card on the default object o1.
     */
    private static <A extends Activity> ActivityController<A> start(Class<A> type) {
        return start(type, object());
    }

    /**
     * The object is stored in zamer before launch, so the card finds it under the tip it is given.
     */
    private static <A extends Activity> ActivityController<A> start(Class<A> type, TodoObgect o) {
        TestDb.put("company/C1/zamer/o1", o);
        // The (String) null cast selects the putExtra(String, String) overload; a bare null would
        // be ambiguous.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("id", "o1").putExtra("todo", o).putExtra("tip", "zamer").putExtra("status", 1)
                .putExtra("pref", (String) null).putExtra("nomer", 41);
        // setup runs create, start and resume. TestDb.idle() then lets the card's loads arrive
        // before the controller is returned.
        ActivityController<A> c = Robolectric.buildActivity(type, i).setup();
        TestDb.idle();
        return c;
    }
}
