/*
 * Robolectric tests for MeasurimentActivity2, the main object card. They cover editing the
 * customer, linking a client, discounts, the ceilings tab, landscape panes, the estimate and the
 * moves between branches. They also cover trial and role limits, exports and task reminders. Each
 * test opens the card through open, which stores the object under the branch named by tip, and
 * ends with close, which runs pause, stop and destroy so that the card saves. The tests then read
 * the saved fields back from TestDb.
 */
package ru.ralvaren.ceilings1c.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.ralvaren.ceilings1c.CeilingActivityNew;
import ru.ralvaren.ceilings1c.DogovorNewActivity;
import ru.ralvaren.ceilings1c.DrawingActivityGo;
import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.TestMedia;
import ru.ralvaren.ceilings1c.ZakazActivity;
import ru.ralvaren.ceilings1c.fragment.ComentFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsMeasurements2;
import ru.ralvaren.ceilings1c.fragment.FragmentCustomerNew2;
import ru.ralvaren.ceilings1c.fragment.FragmentKlientList;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew2;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoKlient;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/** The object card as the main menu's lists open it (extras id, todo, tip, status, pref, nomer). */
@RunWith(RobolectricTestRunner.class)
public class ObjectCardTest {

    /**
     * Taken once per test instance, so the object's date and the task dates share one clock
     * reading.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Holds the controller of the card opened last. close works on it, so a second open must
     * follow a close.
     */
    private ActivityController<MeasurimentActivity2> card;

    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
        // The company name is expected in the SMS text. Contract counter 41 makes a concluded
        // contract number 42.
        TodoCompany company = new TodoCompany();
        company.setId("C1");
        company.setName("Firm");
        company.setDogovor(41);
        TestDb.put("company/C1/company", company);
    }

    /** The customer tab edits the object (km with a comma, a lone separator keeping the last km), the SMS
     *  reminder carries the visit to the client's number, and leaving saves it. */
    @Test
    public void customerTabEditsAndRemindsBySms() {
        TodoObgect o = object();
        o.setPhone("+7 900 1");
        o.setTimeZamer(now);
        o.setNameZamershik("Zina");
        MeasurimentActivity2 a = open(o, "zamer");
        field(a, R.id.customerFio).setText("Petrov");
        // 2,5 is read as 2.5, and the lone dot typed next must keep that value rather than clear
        // it.
        field(a, R.id.customerKm).setText("2,5");
        field(a, R.id.customerKm).setText(".");
        // Installed before smsClick, so that the card's smsto: intent finds an activity to go to.
        installSmsApp();

        a.smsClick(null);
        AlertDialog ask = latest();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        Intent sms = shadowOf(a).getNextStartedActivity();
        // The number is the scheme-specific part of the smsto: Uri. The body must name the
        // measurer and the company.
        assertEquals("+7 900 1", sms.getData().getSchemeSpecificPart());
        assertTrue(sms.getStringExtra("sms_body").contains("Zina"));
        assertTrue(sms.getStringExtra("sms_body").contains("Firm"));

        // The typed name and km are only stored once the card is closed.
        close();
        assertEquals("Petrov", TestDb.get("company/C1/zamer/o1/fio"));
        assertEquals(2.5, ((Number) TestDb.get("company/C1/zamer/o1/km")).doubleValue(), 1e-9);
    }

    /** A client added from the client book is linked to the object and fills its missing data. */
    @Test
    public void clientBookLinksNewClient() {
        MeasurimentActivity2 a = open(object(), "zamer");
        // klient opens the client book, fab adds a new client, and closed with a confirmation
        // saves it.
        a.findViewById(R.id.klient).performClick();
        TestDb.idle();
        a.findViewById(R.id.fab).performClick();
        TestDb.idle();
        field(a, R.id.fam).setText("Petrov");
        field(a, R.id.phone).setText("+7 900 2");
        a.findViewById(R.id.closed).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        // The new client is stored once under KLIENT/C1 with o1 as its first linked object.
        List<com.google.firebase.database.DataSnapshot> klients = children("KLIENT/C1");
        assertEquals(1, klients.size());
        assertEquals("o1", klients.get(0).child("listObgect/0/idObg").getValue());
        close();
        // The client's generated key is written to the object's idKlient, and the client's phone
        // fills the object's empty phone.
        assertEquals(klients.get(0).getKey(), TestDb.get("company/C1/zamer/o1/idKlient"));
        assertEquals("+7 900 2", TestDb.get("company/C1/zamer/o1/phone"));
    }

    /** A client picked from the client book keeps its notes when its card is closed. */
    @Test
    public void pickedClientKeepsItsNotes() {
        TodoKlient k = new TodoKlient();
        k.setId("k1");
        k.setFam("Petrov");
        k.getListPrim().add("Call after 6");
        TestDb.put("KLIENT/C1/k1", k);
        MeasurimentActivity2 a = open(object(), "zamer");
        a.findViewById(R.id.klient).performClick();
        TestDb.idle();
        ((FragmentKlientList) a.getFragmentManager().findFragmentById(R.id.cont)).onItemClickRecycler(null, 0);
        TestDb.idle();
        a.findViewById(R.id.closed).performClick();
        TestDb.idle();

        assertEquals("o1", TestDb.get("KLIENT/C1/k1/listObgect/0/idObg"));
        assertEquals("Call after 6", TestDb.get("KLIENT/C1/k1/listPrim/0"));
    }

    /** The discount panel takes a percent of the estimate total, or an amount. */
    @Test
    public void discountPanelSetsPercentOrAmount() {
        // k1 has area 10 at price 400, so the estimate totals 4000.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling("k1", 2000, 10, 400));
        MeasurimentActivity2 a = open(object(), "zamer");

        a.salleClick(null);
        TestDb.idle();
        // A lone comma is typed first; 10 then gives 10 percent of 4000.
        field(a, R.id.salleproc).setText(",");
        field(a, R.id.salleproc).setText("10");
        a.findViewById(R.id.setValue).performClick();
        TestDb.idle();
        // After setValue the panel is gone, so its salleproc field no longer exists.
        assertNull(a.findViewById(R.id.salleproc));

        a.salleClick(null);
        TestDb.idle();
        // aswitch switches the panel from percent to amount. An amount of 1000 out of 4000 is
        // stored together with a percent of 25.
        a.findViewById(R.id.aswitch).performClick();
        field(a, R.id.salleproc).setText("1000");
        a.findViewById(R.id.setValue).performClick();
        close();
        assertEquals(1000, ((Number) TestDb.get("company/C1/zamer/o1/salle")).intValue());
        assertEquals(25, ((Number) TestDb.get("company/C1/zamer/o1/salleProcent")).intValue());
    }

    /** The ceilings tab includes a ceiling in the estimate, deletes one to the bin, copies one, adds one
     *  (under the dark theme, which picks activity_measurimentnew). */
    @Test
    public void ceilingsTabToggleDeleteCopyAndAdd() {
        // The theme preference is set before opening, because the layout is chosen when the card
        // is created.
        TestDb.prefs().edit().putInt("MyThem", R.style.AppThemeNew).commit();
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling("k1", 2000, 10, 400));
        TestDb.put("company/C1/ceilings/o1/ceiling/k2", ceiling("k2", 1000, 0, 0));
        MeasurimentActivity2 a = open(object(), "zamer");
        tab(a, R.id.navigation_ceilings);

        // Toggling row 0 includes k1 in the estimate by storing fD 1.
        a.onItemClickRecyclerOk(null, 0);
        TestDb.idle();
        assertEquals(1, ((Number) TestDb.get("company/C1/ceilings/o1/ceiling/k1/fD")).intValue());

        // A long press opens row 0's actions. delete removes k1 from the object and writes it,
        // stamped with dataDelete, to corzinaceilings.
        a.onItemLong(null, 0);
        TestDb.idle();
        a.findViewById(R.id.delete).performClick();
        TestDb.idle();
        assertNull(TestDb.get("company/C1/ceilings/o1/ceiling/k1"));
        assertNotNull(TestDb.get("company/C1/corzinaceilings/k1/dataDelete"));

        // With k1 gone, row 0 is k2. copy adds a second ceiling, and k2 itself must not reach the
        // bin.
        a.onItemLong(null, 0);
        TestDb.idle();
        a.findViewById(R.id.copy).performClick();
        TestDb.idle();
        assertEquals(2, children("company/C1/ceilings/o1/ceiling").size());
        assertNull(TestDb.get("company/C1/corzinaceilings/k2"));

        a.clickCeiling(null);
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(CeilingActivityNew.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, ((TodoObgect) editor.getParcelableExtra("todoOb")).getColCeiling());
        assertEquals(1, ((Number) TestDb.get("company/C1/zamer/o1/colCeiling")).intValue());
    }

    /** In landscape (the Orientaciy setting) the card shows the customer and the ceilings side by
     *  side; smena swaps the estimate in. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoPanesAndSwapsToEstimate() {
        // The Orientaciy preference together with the land qualifier makes the card use two panes,
        // content and content2.
        TestDb.prefs().edit().putBoolean("Orientaciy", true).commit();
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling("k1", 2000, 10, 400));
        MeasurimentActivity2 a = open(object(), "zamer");
        assertTrue(a.getFragmentManager().findFragmentById(R.id.content) instanceof FragmentCustomerNew2);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.content2) instanceof FragmentCeilingsMeasurements2);

        // smenaClick puts the estimate fragment into content2 in place of the ceilings.
        a.findViewById(R.id.smenaClick).performClick();
        TestDb.idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.content2) instanceof FragmentsSmetaNew2);
    }

    /** The estimate prices the ceilings; with Konstruktor a double tap sets the installers' percent. */
    @Test
    public void estimateTotalsAndInstallerPercent() {
        // With Konstruktor set to 1, a double tap on montag opens the installers' percent dialog.
        TestDb.prefs().edit().putString("Konstruktor", "1").commit();
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling("k1", 2000, 10, 400));
        MeasurimentActivity2 a = open(object(), "zamer");
        tab(a, R.id.navigation_smeta);

        a.findViewById(R.id.montag).performClick();
        a.findViewById(R.id.montag).performClick();
        // The main looper is advanced 500 ms after the two taps, so that the delayed tap handling
        // finishes before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog percent = latest();
        ((TextInputLayout) percent.findViewById(R.id.salle)).getEditText().setText("10");
        percent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals(10, ((Number) TestDb.get("company/C1/ceilings/o1/ceiling/k1/todoColor/procentMont")).intValue());

        close();
        // Summa is the single ceiling's 10 × 400.
        assertEquals(4000, ((Number) TestDb.get("company/C1/zamer/o1/summa")).intValue());
    }

    /** A ceiling without a cutout, after one with a cutout, keeps its whole area and perimeter in the object's totals. */
    @Test
    public void objectTotalsTakeEachCeilingsOwnCutout() {
        // k1 has s 10 and p 12, with a cutout of s 2 and p 6; k2 has s 20 and p 22. The totals are
        // S = 10 - 2 + 20 = 28 and P = 12 + 6 + 22 = 40.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling("k1", 3000, 10, 0));
        TestDb.put("company/C1/ceilings/o1/ceiling/k1/todoListVirez", Collections.singletonList(TestDb.map("s", 2.0, "p", 6.0)));
        TestDb.put("company/C1/ceilings/o1/ceiling/k2", ceiling("k2", 2000, 20, 0));
        open(object(), "zamer");
        close();
        assertEquals(28, ((Number) TestDb.get("company/C1/zamer/o1/s")).doubleValue(), 1e-9);
        assertEquals(40, ((Number) TestDb.get("company/C1/zamer/o1/p")).doubleValue(), 1e-9);
    }

    /** Concluding the contract moves the object to dogovora with status 2 and advances the counter. */
    @Test
    public void contractMovesObjectAndAdvancesCounter() {
        // No ceiling is seeded, so the whole object moves. The seeded counter 41 goes to 42,
        // stored as a string on the object and as a number on the company.
        MeasurimentActivity2 a = open(object(), "zamer");

        a.dogovorClick(null);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        assertEquals("2", TestDb.get("company/C1/dogovora/o1/status"));
        assertEquals("42", TestDb.get("company/C1/dogovora/o1/dogovor"));
        assertNull(TestDb.get("company/C1/zamer/o1"));
        assertEquals(42, ((Number) TestDb.get("company/C1/company/dogovor")).intValue());
        assertTrue(a.isFinishing());
    }

    /** With only some ceilings selected, the contract takes them into a new object. */
    @Test
    public void contractOnSelectedCeilingsSplitsThemOff() {
        // k2 carries fD 1 and stays in o1. k1 moves under a new object, the only one in dogovora,
        // whose key is generated rather than o1.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling("k1", 2000, 10, 400));
        TodoCeilings left = ceiling("k2", 1000, 5, 400);
        left.setfD(1);
        TestDb.put("company/C1/ceilings/o1/ceiling/k2", left);
        MeasurimentActivity2 a = open(object(), "zamer");

        a.dogovorClick(null);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        assertNotNull(TestDb.get("company/C1/ceilings/o1/ceiling/k2"));
        assertNull(TestDb.get("company/C1/ceilings/o1/ceiling/k1"));
        List<com.google.firebase.database.DataSnapshot> contracts = children("company/C1/dogovora");
        assertEquals(1, contracts.size());
        String newId = contracts.get(0).getKey();
        assertFalse("o1".equals(newId));
        assertNotNull(TestDb.get("company/C1/ceilings/" + newId + "/ceiling/k1"));
        assertEquals(42, ((Number) TestDb.get("company/C1/company/dogovor")).intValue());
    }

    /** Waiting and cancelling move the object to dumaut (status 1) and otmena (status 3, with a reason). */
    @Test
    public void waitingAndCancelMoves() {
        // ogidanie moves the object to dumaut with status 1.
        MeasurimentActivity2 a = open(object(), "zamer");
        a.ogidanieClick(null);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals("1", TestDb.get("company/C1/dumaut/o1/status"));
        assertNull(TestDb.get("company/C1/zamer/o1"));
        // The first card is closed before the second open replaces the kept controller.
        close();

        TodoObgect o = object();
        o.setStatus("1");
        a = open(o, "dumaut");
        // otmena asks for a reason in the layout field, which is stored as prishinaOtmen with
        // status 3.
        a.otmenaClick(null);
        AlertDialog cancel = latest();
        ((TextInputLayout) cancel.findViewById(R.id.layout)).getEditText().setText("expensive");
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals("3", TestDb.get("company/C1/otmena/o1/status"));
        assertEquals("expensive", TestDb.get("company/C1/otmena/o1/prishinaOtmen"));
        assertNull(TestDb.get("company/C1/dumaut/o1"));
    }

    /** When the trial has ended (Run=false, as the main menu writes it) the moves and new ceilings are refused. */
    @Test
    public void endedTrialRefusesMovesAndNewCeilings() {
        // Run is written as false, the way the main menu marks an ended trial.
        TestDb.prefs().edit().putBoolean("Run", false).commit();
        MeasurimentActivity2 a = open(object(), "zamer");
        String closed = a.getString(R.string.test_closed);

        a.dogovorClick(null);
        assertEquals(closed, ShadowToast.getTextOfLatestToast());
        // The toast record is cleared between calls, so each assertion sees the toast of the call
        // before it.
        ShadowToast.reset();
        a.ogidanieClick(null);
        assertEquals(closed, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        a.otmenaClick(null);
        assertEquals(closed, ShadowToast.getTextOfLatestToast());
        // clickCeiling must start nothing and leave colCeiling at 0.
        a.clickCeiling(null);
        assertNull(shadowOf(a).getNextStartedActivity());
        TestDb.idle();

        // The object keeps status 0 in zamer and appears in none of the target branches.
        assertEquals("0", TestDb.get("company/C1/zamer/o1/status"));
        assertNull(TestDb.get("company/C1/dogovora/o1"));
        assertNull(TestDb.get("company/C1/dumaut/o1"));
        assertNull(TestDb.get("company/C1/otmena/o1"));
        assertEquals(0, ((Number) TestDb.get("company/C1/zamer/o1/colCeiling")).intValue());
    }

    /** Only an employee with a seat licence can be made the measurer. */
    @Test
    public void measurerNeedsSeatLicence() {
        // u1 has no seat licence and u2 has one. The picker rows are assumed to follow that key
        // order.
        TestDb.put("company/C1/user/u1", user("u1", "Ivan", false));
        TestDb.put("company/C1/user/u2", user("u2", "Olga", true));
        MeasurimentActivity2 a = open(object(), "zamer");

        a.tehnologClick(null);
        a.onItemClickRecyclerUsers(null, 0);
        // Picking u1 is refused with a toast of the user's name and bez_licenzii. Picking row 1
        // then sets u2 with its name.
        assertEquals("Ivan " + a.getString(R.string.bez_licenzii), ShadowToast.getTextOfLatestToast());
        a.onItemClickRecyclerUsers(null, 1);
        close();

        assertEquals("u2", TestDb.get("company/C1/zamer/o1/idZamershik"));
        assertEquals("Olga", TestDb.get("company/C1/zamer/o1/nameZamershik"));
    }

    /** An installer opens neither the payment screen nor the measurer picker. */
    @Test
    public void installerCantPayOrReassignTheMeasurer() {
        TestDb.put("company/C1/user/u1", user("u1", "Ivan", true));
        TestDb.put("company/C1/user/u2", user("u2", "Olga", true));
        // The Status preference is given the value this test uses for an installer, before the
        // card opens.
        TestDb.prefs().edit().putString("Status", "Монтажник").commit();
        MeasurimentActivity2 a = open(object(), "zamer");

        a.avansClick(null);
        // avansClick starts no activity and tehnologClick shows no dialog.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.tehnologClick(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** An object whose partner is gone from the partner list still closes and saves, with no payment record. */
    @Test
    public void objectWithAMissingPartnerStillSaves() {
        // IdUser is set to the company id, and the object names partner p9, which has no stored
        // node.
        TestDb.prefs().edit().putString("IdUser", "C1").commit();
        TodoObgect o = object();
        o.setIdPArtner("p9");
        open(o, "zamer");
        close();

        // The partner id is saved unchanged, and no payment record is written for p9.
        assertEquals("p9", TestDb.get("company/C1/zamer/o1/idPArtner"));
        assertNull(TestDb.get("company/C1/partner/oplata/p9"));
    }

    /** The share icon hands the object to the contract screen; the order menu opens a new order; a long press sends. */
    @Test
    public void exportsAndHandOffs() {
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling("k1", 2000, 10, 400));
        MeasurimentActivity2 a = open(object(), "zamer");
        tab(a, R.id.navigation_smeta);

        // share on the estimate tab starts DogovorNewActivity with the tip, the object and a
        // listCeil of its one ceiling.
        a.findViewById(R.id.share).performClick();
        Intent contract = shadowOf(a).getNextStartedActivity();
        assertEquals(DogovorNewActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("zamer", contract.getStringExtra("tip"));
        assertEquals("o1", ((TodoObgect) contract.getParcelableExtra("todo")).getId());
        assertEquals(1, contract.getParcelableArrayListExtra("listCeil").size());

        // action_sd sends the object as text through a chooser, and the text includes the address.
        shadowOf(a).clickMenuItem(R.id.action_sd);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Lenina 1"));

        // action_zakaz starts ZakazActivity with save set to 1.
        shadowOf(a).clickMenuItem(R.id.action_zakaz);
        TestDb.idle();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ZakazActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("save"));

        // A long press on the estimate's send icon opens the send dialog; its first choice draws
        // each ceiling's sheet into a picture that MediaStore stores.
        TestMedia.install();
        // This share view is the one inside the content fragment.
        a.getFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.share).performLongClick();
        latest().findViewById(R.id.one).performClick();
        Intent sheet = shadowOf(a).getNextStartedActivity();
        assertEquals(DrawingActivityGo.class.getName(), sheet.getComponent().getClassName());
        // The target Uri travels as the name extra. Building DrawingActivityGo from the same
        // intent and calling finishActivityGo writes the picture there.
        Uri jpg = sheet.getParcelableExtra("name");
        Robolectric.buildActivity(DrawingActivityGo.class, sheet).setup().get().finishActivityGo();
        // The looper is advanced 50 ms so the picture is written before the file's length is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(TestMedia.file(jpg).length() > 0);
    }

    /** A task added on the tasks tab gets a reminder alarm; a future visit adds the measurement task. */
    @Test
    public void tasksTabAddsTaskWithReminder() {
        TodoObgect o = object();
        // The visit is one day ahead, so on close the card adds a measurement task after the typed
        // one.
        o.setDataZamer(now + 86_400_000L);
        o.setNameZamershik("Zina");
        MeasurimentActivity2 a = open(o, "zamer");
        tab(a, R.id.navigation_coment);

        // addComent opens the task editor, and closed adds the task as row 0 of the tasks list.
        a.findViewById(R.id.addComent).performClick();
        field(a, R.id.comentEd).setText("Call back");
        a.findViewById(R.id.closed).performClick();
        ComentFragment tasks = (ComentFragment) a.getFragmentManager().findFragmentById(R.id.content);
        tasks.onItemClickRecycler(null, 0);
        // napomnit opens a date picker and then a time picker. The reminder is set for one hour
        // from now.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.napomnit).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        long trigger = shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs();
        // The alarm has to fall within a minute of the chosen time, because the time picker sets
        // only hours and minutes.
        assertTrue(Math.abs(trigger - at.getTimeInMillis()) < 60_000);

        close();
        List<com.google.firebase.database.DataSnapshot> list = children("company/C1/zamer/o1/listComent");
        // The typed task comes first. The measurement task follows with type zamerr and the
        // measurer's name.
        assertEquals(2, list.size());
        assertEquals("Call back", list.get(0).child("coment").getValue());
        assertEquals(a.getString(R.string.zamerr), list.get(1).child("tip").getValue());
        assertEquals("Zina", list.get(1).child("nameZadasha").getValue());
    }

    // ---------------------------------------------------------------------------------------

    private TodoObgect object() {
        TodoObgect o = new TodoObgect();
        o.setId("o1");
        o.setAdres("Lenina 1");
        o.setStatus("0");
        o.setData(now);
        return o;
    }

    private static TodoCeilings ceiling(String id, long date, double s, double price) {
        TodoCeilings c = new TodoCeilings();
        c.setId(id);
        c.setObId("o1");
        c.setDate(date);
        c.setS(s);
        c.setP(s + 2);
        if (price != 0) {
            TodoColor color = new TodoColor();
            color.setProdaga(price);
            c.setTodoColor(color);
        }
        return c;
    }

    /**
     * The seat flag is the one measurerNeedsSeatLicence tests.
     */
    private static TodoUser user(String id, String name, boolean seat) {
        TodoUser u = new TodoUser();
        u.setId(id);
        u.setName(name);
        u.setSetevayBoolean(seat);
        return u;
    }

    /** Starts the card as FragmentZamer does and lets the database listeners deliver. */
    private MeasurimentActivity2 open(TodoObgect o, String tip) {
        // The object is stored under the branch named by tip before launch, so the card can load
        // it by id.
        TestDb.put("company/C1/" + tip + "/o1", o);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeasurimentActivity2.class)
                .putExtra("id", o.getId()).putExtra("todo", o).putExtra("tip", tip).putExtra("status", 1)
                .putExtra("pref", (String) null).putExtra("nomer", 41);
        // The controller is kept in card so that close can run the rest of the lifecycle.
        card = Robolectric.buildActivity(MeasurimentActivity2.class, i).setup();
        TestDb.idle();
        return card.get();
    }

    private void close() {
        // Pause, stop and destroy run in the order Android uses when the card is left, and the
        // card saves during them.
        card.pause().stop().destroy();
        TestDb.idle();
    }

    private static void tab(MeasurimentActivity2 a, int id) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(id);
        TestDb.idle();
    }

    private static EditText field(MeasurimentActivity2 a, int id) {
        return ((TextInputLayout) a.findViewById(id)).getEditText();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<com.google.firebase.database.DataSnapshot> children(String path) {
        List<com.google.firebase.database.DataSnapshot> out = new java.util.ArrayList<>();
        // The snapshot's children are copied into a list for counting and indexing.
        for (com.google.firebase.database.DataSnapshot s : TestDb.snapshot(path).getChildren()) out.add(s);
        return out;
    }

    /** An installed SMS app that takes the "smsto:" send-to intent. */
    private static void installSmsApp() {
        // A made-up component is registered with a filter for ACTION_SENDTO, the default category
        // and the smsto scheme.
        ComponentName app = new ComponentName("sms.app", "sms.app.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }
}
