/*
 * Robolectric tests for the money screens: an object's payments, the company journal, and the
 * counterparty, employee and partner statements. Each test seeds rows under company/C1 in TestDb,
 * starts an activity with Parcelable and string-list extras, and drives its list dialogs and
 * forms. It then checks the stored entries, their copies under the counterparty, partner or FINANS
 * journal paths, and the totals shown on screen. startOplata and startSotrudnik build the launch
 * intents. company(), owner() and employee() supply fixtures, and date(), chooseItem(), text() and
 * children() cut repeated steps. Month-filtered screens get their months as strings from
 * Utils.getDateCalendar, so seeded dates have to fall inside those months.
 */
package ru.ralvaren.ceilings1c.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import ru.ralvaren.ceilings1c.ContragentActivity;
import ru.ralvaren.ceilings1c.FinActivity;
import ru.ralvaren.ceilings1c.OplataActivity;
import ru.ralvaren.ceilings1c.PartnerActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.SotrudnikActivity;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoContragent;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/** An object's payments, the company journal, the employee, partner and counterparty statements. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own timestamp. It
     * is used both as the entry date and as the month passed to the statement filters, which keeps
     * the seeded entries inside the shown month.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // Each test starts from an empty TestDb with a signed-in user.
        TestDb.reset();
        TestDb.signedIn();
    }

    /** A payment taken on the object's payment screen, then seen in the company journal. */
    @Test
    public void paymentOnAnObjectLandsInItsListAndInTheCompanyJournal() {
        OplataActivity a = startOplata();
        a.findViewById(R.id.fab).performClick();
        chooseItem(1);                                    // "Оплата": the receipt form
        a.findViewById(R.id.itogo).performClick();        // the total opens the amount dialog
        AlertDialog amount = latest();
        ((EditText) amount.findViewById(R.id.vod)).setText("5000");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the amount dialog closes, so the total is set before the form is saved.
        TestDb.idle();
        a.findViewById(R.id.save).performClick();
        TestDb.idle();

        // The first payment of object o1 lands at index 0 of its "listOplata" with type "oplata"
        // and sum 5000.
        assertEquals("oplata", TestDb.get("company/C1/dogovora/o1/listOplata/0/tip"));
        assertEquals(5000, ((Number) TestDb.get("company/C1/dogovora/o1/listOplata/0/summa")).intValue());
        // The object screen formats 5000 with a space between thousands and a comma before the
        // kopecks. The journal and the statements further down use a dot instead.
        assertTrue(text(a, R.id.text2).contains("5 000,00"));
        // One journal copy under FINANS for the one payment.
        assertEquals(1, children("FINANS/company/C1/oplata").size());

        // The journal screen needs only the company id extra and reads the entry written above.
        FinActivity fin = Robolectric.buildActivity(FinActivity.class, new Intent().putExtra("id", "C1")).setup().get();
        TestDb.idle();
        assertTrue(text(fin, R.id.viplota).contains("5 000.00"));
    }

    /** An expense that pays a counterparty is mirrored under it, and its statement nets the bill. */
    @Test
    public void expenseToACounterpartyShowsOnItsStatement() {
        // Counterparty "Stroy" is stored by name with id K1, together with one bill of type "1"
        // for 3000 dated now.
        TestDb.put("company/C1/contragent/name/Stroy", TestDb.map("id", "K1", "name", "Stroy"));
        TestDb.put("company/C1/contragent/oplata/K1/b1/b1", TestDb.map("id", "b1", "idObg", "b1", "tip", "1",
                "summa", 3000, "date", now, "controgent", "сч.7"));
        OplataActivity a = startOplata();
        a.findViewById(R.id.fab).performClick();
        chooseItem(0);                                    // new expense: the payout form
        View form = a.findViewById(R.id.cont);
        form.findViewById(R.id.vibor).performClick();     // recipient picker
        // Position 0 is the only counterparty, so the expense is addressed to K1.
        a.onItemClickRecyclerContr(null, 0);
        ((EditText) form.findViewById(R.id.summa)).setText("1200");
        form.findViewById(R.id.save).performClick();
        TestDb.idle();

        assertEquals("rashod", TestDb.get("company/C1/dogovora/o1/listOplata/0/tip"));
        // The mirror copy is stored under the counterparty id and then the object id o1, with type
        // "2".
        List<DataSnapshot> mirror = children("company/C1/contragent/oplata/K1/o1");
        assertEquals(1, mirror.size());
        assertEquals("2", mirror.get(0).child("tip").getValue());
        assertEquals("rashod", children("FINANS/company/C1/oplata").get(0).child("tip").getValue());

        TodoContragent k = new TodoContragent();
        k.setId("K1");
        k.setName("Stroy");
        // The month list holds the current month only, so the bill dated now is counted.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContragentActivity.class)
                .putExtra("todo", k).putExtra("user", owner()).putExtra("company", company())
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(Utils.getDateCalendar(now))));
        ContragentActivity c = Robolectric.buildActivity(ContragentActivity.class, i).setup().get();
        TestDb.idle();
        assertTrue(text(c, R.id.viplota).contains("3 000.00"));
        // The remaining balance is the bill less the payout: 3000 − 1200 = 1800.
        assertTrue(text(c, R.id.ostatok).contains("1 800.00"));
    }

    /** The camera writes an expense's photo through the app's file provider; it is uploaded and kept on the entry. */
    @Test
    public void expensePhotoIsTakenThroughTheFileProvider() throws Exception {
        // Registers a fake camera activity with an ACTION_IMAGE_CAPTURE filter in the DEFAULT
        // category, so the capture intent resolves to an activity and gets started.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Take");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        OplataActivity a = startOplata();
        a.findViewById(R.id.fab).performClick();
        chooseItem(0);
        View form = a.findViewById(R.id.cont);
        form.findViewById(R.id.photo).performClick();
        // The capture is started for a result, and its intent carries the output Uri and flags
        // checked next.
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertTrue((shot.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Acts as the camera: it writes a 40×30 JPEG into the granted content Uri, so the upload
        // has real bytes to read.
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Delivers RESULT_OK for the same intent, as the camera app would on a finished shot.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        TestDb.idle();
        ((EditText) form.findViewById(R.id.name)).setText("Stroy");
        ((EditText) form.findViewById(R.id.summa)).setText("100");
        form.findViewById(R.id.save).performClick();
        TestDb.idle();

        String id = (String) TestDb.get("company/C1/dogovora/o1/listOplata/0/id");
        String url = (String) TestDb.get("company/C1/dogovora/o1/listOplata/0/url");
        // The stored file sits under filesDir at storage/C1/oplata/<entry id>/<url>, and it must
        // not be empty.
        assertTrue(new File(a.getFilesDir(), "storage/C1/oplata/" + id + "/" + url).length() > 0);
    }

    /** Renaming a counterparty moves its record to the new name. */
    @Test
    public void counterpartyRenameMovesItsRecord() {
        TestDb.put("company/C1/contragent/name/Stroy", TestDb.map("id", "K1", "name", "Stroy"));
        TodoContragent k = new TodoContragent();
        k.setId("K1");
        k.setName("Stroy");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContragentActivity.class)
                .putExtra("todo", k).putExtra("user", owner()).putExtra("company", company());
        ContragentActivity c = Robolectric.buildActivity(ContragentActivity.class, i).setup().get();
        TestDb.idle();
        // The data menu item opens the counterparty card dialog with the name field.
        shadowOf(c).clickMenuItem(R.id.action_dannie);
        AlertDialog card = latest();
        ((TextInputLayout) card.findViewById(R.id.nameInput)).getEditText().setText("Stroy Plus");
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        // The record is found under the new name key, still with id K1, and the old name key is
        // gone.
        assertEquals("K1", TestDb.get("company/C1/contragent/name/Stroy Plus/id"));
        assertNull(TestDb.get("company/C1/contragent/name/Stroy"));
    }

    /** The statement sums accruals and payouts of the month picked in the filter. */
    @Test
    public void employeeStatementSumsTheAccrualsOfTheChosenMonth() {
        // March: two accruals of type "1" (5000 and 3000) and one payout of type "4" (2000).
        // April: one accrual of 7000.
        long march = date(2024, Calendar.MARCH), april = date(2024, Calendar.APRIL);
        TestDb.put("company/C1/userzp/oplata/U2/a", TestDb.map("id", "a", "tip", "1", "summa", 5000, "date", march));
        TestDb.put("company/C1/userzp/oplata/U2/b", TestDb.map("id", "b", "tip", "1", "summa", 3000, "date", march));
        TestDb.put("company/C1/userzp/oplata/U2/c", TestDb.map("id", "c", "tip", "4", "summa", 2000, "date", march));
        TestDb.put("company/C1/userzp/oplata/U2/d", TestDb.map("id", "d", "tip", "1", "summa", 7000, "date", april));
        // Both months are passed, so before any filtering the accrual total covers both: 5000 +
        // 3000 + 7000 = 15000.
        SotrudnikActivity s = startSotrudnik(employee(true), Utils.getDateCalendar(march), Utils.getDateCalendar(april));
        assertTrue(text(s, R.id.viplota).contains("15 000.00"));

        Spinner months = s.findViewById(R.id.filtr);
        months.setSelection(0);
        // The listener is called by hand after setSelection, so the recount runs at once. The
        // expected sums show that position 0 is March.
        months.getOnItemSelectedListener().onItemSelected(months, null, 0, 0);
        assertTrue(text(s, R.id.viplota).contains("8 000.00"));
        assertTrue(text(s, R.id.vipOk).contains("2 000.00"));
        // For March, accruals 5000 + 3000 = 8000, payouts 2000, balance 8000 − 2000 = 6000;
        // April's 7000 drops out.
        assertTrue(text(s, R.id.ostatok).contains("6 000.00"));
    }

    /** Seat licence: without it the statement is not loaded. */
    @Test
    public void employeeWithoutSeatLicenceGetsNoStatement() {
        // One accrual is seeded so that an empty screen can only come from the missing seat and
        // not from missing data.
        TestDb.put("company/C1/userzp/oplata/U2/a", TestDb.map("id", "a", "tip", "1", "summa", 5000, "date", now));
        SotrudnikActivity s = startSotrudnik(employee(false), Utils.getDateCalendar(now));
        assertEquals(s.getString(R.string.bez_licenzii), text(s, R.id.empty));
        // With no seat licence the list never gets an adapter and the empty view shows
        // R.string.bez_licenzii.
        assertNull(((RecyclerView) s.findViewById(R.id.recycler)).getAdapter());
    }

    /** The employee card saves role and rates, and the company entry under the user. */
    @Test
    public void employeeCardSavesRoleAndRates() {
        SotrudnikActivity s = startSotrudnik(employee(true), Utils.getDateCalendar(now));
        // The data menu item swaps in the employee card with the role spinner, the rate field and
        // the save button.
        shadowOf(s).clickMenuItem(R.id.action_dannie);
        TestDb.idle();
        Spinner role = s.findViewById(R.id.spinner);
        // Role position 2 is expected to store R.string.tehnolog.
        role.getOnItemSelectedListener().onItemSelected(role, null, 2, 2);
        ((TextInputLayout) s.findViewById(R.id.compensaciy)).getEditText().setText("15");
        s.findViewById(R.id.save).performClick();
        TestDb.idle();

        assertEquals(s.getString(R.string.tehnolog), TestDb.get("company/C1/user/U2/status"));
        // The "compensaciy" field is stored as "dopSumma".
        assertEquals(15, ((Number) TestDb.get("company/C1/user/U2/dopSumma")).intValue());
        assertEquals(s.getString(R.string.tehnolog), TestDb.get("user/U2/listCompanys/C1/status"));
        // The company entry goes under the company id C1, and no entry is created under the user's
        // own id.
        assertNull(TestDb.get("user/U2/listCompanys/U2"));
    }

    /** A payout on the partner's statement, its journal copy and the export of all months. */
    @Test
    public void partnerStatementTakesAPayoutAndExportsIt() throws Exception {
        // One object entry of type "1" for 1000, dated now so the current-month filter counts it.
        TestDb.put("company/C1/partner/oplata/P1/o1/o1", TestDb.map("id", "o1", "tip", "1", "summa", 1000,
                "date", now, "controgent", "Lenina 1"));
        TodoPartner p = new TodoPartner();
        p.setId("P1");
        p.setName("Vega");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PartnerActivity.class)
                .putExtra("todo", p).putExtra("user", owner()).putExtra("company", company())
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(Utils.getDateCalendar(now))));
        PartnerActivity a = Robolectric.buildActivity(PartnerActivity.class, i).setup().get();
        TestDb.idle();
        assertTrue(text(a, R.id.viplota).contains("1 000.00"));

        a.findViewById(R.id.fab).performClick();
        chooseItem(1);                                    // payout: the payout form
        View form = a.findViewById(R.id.cord);
        ((EditText) form.findViewById(R.id.summa)).setText("400");
        form.findViewById(R.id.save).performClick();
        TestDb.idle();

        // The typed payout lands under the "SUMARNO" key of partner P1 with type "3".
        List<DataSnapshot> payout = children("company/C1/partner/oplata/P1/SUMARNO");
        assertEquals("3", payout.get(0).child("tip").getValue());
        // Balance after the payout: 1000 − 400 = 600.
        assertTrue(text(a, R.id.ostatok).contains("600.00"));
        assertEquals("rashod", children("FINANS/company/C1/oplata").get(0).child("tip").getValue());

        shadowOf(a).clickMenuItem(R.id.action_xls);
        // The export goes to external files under SmartDraw/XLS, named by the partner name plus
        // the R.string.months text.
        File xls = new File(a.getExternalFilesDir(null), "SmartDraw/XLS/Vega " + a.getString(R.string.months) + ".xls");
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // jxl's getCell takes column then row, both counted from zero.
        assertEquals("2", sheet.getCell(1, 7).getContents());   // both entries: rows 6 and 7
    }

    /** A long press deletes a typed-in entry and an object's entry from the database. */
    @Test
    public void partnerEntriesAreDeletedFromTheDatabase() {
        // Two entries of different kinds: one kept under object o1, one typed in under
        // "osnovanie".
        TestDb.put("company/C1/partner/oplata/P1/o1/o1", TestDb.map("id", "o1", "tip", "1", "summa", 1000,
                "date", now, "controgent", "Lenina 1"));
        TestDb.put("company/C1/partner/oplata/P1/osnovanie/e1", TestDb.map("id", "e1", "idObg", "e1", "tip", "1",
                "summa", 500, "date", now, "controgent", "№7"));
        TodoPartner p = new TodoPartner();
        p.setId("P1");
        p.setName("Vega");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PartnerActivity.class)
                .putExtra("todo", p).putExtra("user", owner()).putExtra("company", company());
        PartnerActivity a = Robolectric.buildActivity(PartnerActivity.class, i).setup().get();
        TestDb.idle();
        // Each pass long-presses position 0 and confirms. Both entries can only be gone if the
        // remaining one moves to position 0 after the first deletion.
        for (int k = 0; k < 2; k++) {
            a.onItemLong(null, 0);
            latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestDb.idle();
        }

        assertNull(TestDb.get("company/C1/partner/oplata/P1/o1/o1"));
        assertNull(TestDb.get("company/C1/partner/oplata/P1/osnovanie/e1"));
    }

    /**
     * Object o1 is opened with tip "dogovora", which is the path segment the asserts read under
     * company/C1. The staff list holds one licensed employee and the partner list is empty.
     */
    private OplataActivity startOplata() {
        TodoObgect o = new TodoObgect();
        o.setId("o1");
        o.setAdres("Lenina 1");
        o.setFio("Petrov");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OplataActivity.class)
                .putExtra("todo", o).putExtra("todoComp", company()).putExtra("idComp", "C1").putExtra("tip", "dogovora")
                .putParcelableArrayListExtra("list", new ArrayList<>(Arrays.asList(employee(true))))
                .putParcelableArrayListExtra("listP", new ArrayList<TodoPartner>());
        OplataActivity a = Robolectric.buildActivity(OplataActivity.class, i).setup().get();
        TestDb.idle();
        return a;
    }

    /**
     * Takes the month strings for the filter in order. The activity is fully set up and idled
     * before it is returned.
     */
    private SotrudnikActivity startSotrudnik(TodoUser u, String... months) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SotrudnikActivity.class)
                .putExtra("todo", u).putExtra("company", company()).putExtra("val", " ₽")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(months)));
        SotrudnikActivity s = Robolectric.buildActivity(SotrudnikActivity.class, i).setup().get();
        TestDb.idle();
        return s;
    }

    private static TodoCompany company() {
        TodoCompany c = new TodoCompany();
        c.setId("C1");
        c.setName("Potolki");
        return c;
    }

    private static TodoUser owner() {
        TodoUser u = new TodoUser("Ann", "ann@example.com", "C1");
        u.setStatus("admin");
        return u;
    }

    /**
     * The seat flag is the licence that employeeWithoutSeatLicenceGetsNoStatement turns off. The
     * role is the app's R.string.menedger text.
     */
    private static TodoUser employee(boolean seat) {
        TodoUser u = new TodoUser("Boris", "boris@example.com", "U2");
        u.setStatus(RuntimeEnvironment.getApplication().getString(R.string.menedger));
        u.setSetevayBoolean(seat);
        return u;
    }

    /**
     * Takes a Calendar month constant (0-based, so MARCH is 2) and fixes the time at noon on the
     * 10th. Calendar.set leaves the milliseconds as they were, but the value stays well inside the
     * month.
     */
    private static long date(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, 10, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the entry at position "which" in the latest dialog's list, passing the position as
     * the id too, then idles so the chosen form opens.
     */
    private static void chooseItem(int which) {
        latest().getListView().performItemClick(null, which, which);
        TestDb.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Copies a snapshot's children into a list in iteration order, so tests can use size() and
     * get(0).
     */
    private static List<DataSnapshot> children(String path) {
        List<DataSnapshot> out = new ArrayList<>();
        for (DataSnapshot d : TestDb.snapshot(path).getChildren()) out.add(d);
        return out;
    }
}
