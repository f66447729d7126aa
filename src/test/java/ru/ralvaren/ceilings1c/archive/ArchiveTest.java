/*
 * Robolectric tests for the archive-side screens. They cover the history analytics and its monthly
 * chart, the calendar adapter opening an archived sheet, and the month report with its stage
 * cards, branch summary, row tap and Excel export. They also cover the journal and the trash with
 * its purge and restore rules. Each test seeds nodes under company/C1 through TestDb, builds the
 * screen with the extras it reads, and calls TestDb.idle() before asserting on views, started
 * intents and stored nodes. setUp resets TestDb and signs in before every test.
 */
package ru.ralvaren.ceilings1c.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.domain.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import ru.ralvaren.ceilings1c.ContractActivity;
import ru.ralvaren.ceilings1c.DeleteActivity;
import ru.ralvaren.ceilings1c.HistoriObgect;
import ru.ralvaren.ceilings1c.HistoryActivity;
import ru.ralvaren.ceilings1c.JurnalActivity;
import ru.ralvaren.ceilings1c.MonthActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.TestMedia;
import ru.ralvaren.ceilings1c.adapter.AdapterDate;
import ru.ralvaren.ceilings1c.adapter.AdapterObgectMonthsRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawGraphik;
import ru.ralvaren.ceilings1c.todo.Grafik;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/** History analytics, month report, journal, trash, archived sheet. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    /**
     * One day in milliseconds, used to place trash deletions and journal entries a given number of
     * days back from now.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
    }

    /**
     * Builds an object with only id, address, area s and sum set. Each test then adds the dates or
     * discount it needs.
     */
    private static TodoObgect obgect(String id, String adres, double s, double summa) {
        TodoObgect todo = new TodoObgect();
        todo.setId(id);
        todo.setAdres(adres);
        todo.setS(s);
        todo.setSumma(summa);
        return todo;
    }

    /**
     * GregorianCalendar months are zero-based, so month 1 is February. The time is fixed at noon,
     * which keeps the instant well inside the chosen day.
     */
    private static long date(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis();
    }

    private static TodoCompany company() {
        TodoCompany company = new TodoCompany();
        company.setId("C1");
        return company;
    }

    /**
     * Reads a TextView's text by id. It throws ClassCastException if the view with that id is not
     * a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Finished objects of two months give the totals and one chart bar per month. */
    @Test
    @SuppressWarnings("unchecked")
    public void historyTotalsAndMonthlyChart() throws Exception {
        // Only the January object carries a discount (salle 100). The January total and bar are
        // therefore reduced by that amount.
        TodoObgect jan = obgect("o1", "Lenina 1", 10, 1000);
        jan.setSalle(100);
        jan.setDataDogovor(date(2026, 0, 15));
        TodoObgect feb1 = obgect("o2", "Mira 2", 20, 2000);
        feb1.setDataDogovor(date(2026, 1, 10));
        TodoObgect feb2 = obgect("o3", "Mira 3", 5, 500);
        feb2.setDataDogovor(date(2026, 1, 20));
        TestDb.put("company/C1/history/o1", jan);
        TestDb.put("company/C1/history/o2", feb1);
        TestDb.put("company/C1/history/o3", feb2);

        // The history screen takes the user id, the status string and the company as extras.
        Intent intent = new Intent().putExtra("idUser", "U1").putExtra("status", "admin").putExtra("todo", company());
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        TestDb.idle();

        // The grid holds one cell per finished object, so the three history nodes give three.
        assertEquals(3, ((GridView) activity.findViewById(R.id.listMeasurementsGrid)).getAdapter().getCount());
        // 3 400,00 is 1000 + 2000 + 500 minus the January discount of 100.
        assertTrue(text(activity, R.id.text2).startsWith(activity.getString(R.string.na_summu) + " 3 400,00 ₽"));
        // The chart's bars sit in DrawGraphik's private grafiks field. They are read by reflection
        // from the view with id draw.
        Field field = DrawGraphik.class.getDeclaredField("grafiks");
        field.setAccessible(true);
        List<Grafik> bars = (List<Grafik>) field.get(activity.findViewById(R.id.draw));
        assertEquals(2, bars.size());
        // Bars come newest month first and are named by two-digit month and year. February sums
        // 2000 + 500 = 2500 over 2 objects, and January gives 1000 - 100 = 900.
        assertEquals("02 26", bars.get(0).getName());
        assertEquals(2500, bars.get(0).getIt(), 0.001);
        assertEquals(2, bars.get(0).getItDan(), 0.001);
        assertEquals("01 26", bars.get(1).getName());
        assertEquals(900, bars.get(1).getIt(), 0.001);

        // Tapping the image fills the one and two fields with the object count and the same total
        // that text2 shows.
        activity.findViewById(R.id.image).performClick();
        assertEquals(activity.getString(R.string.vipolnenno_obektov) + " 3", text(activity, R.id.one));
        assertEquals(activity.getString(R.string.na_summu) + " 3 400,00 ₽", text(activity, R.id.two));
    }

    /** Through the calendar, a finished object's event opens its archived sheet with the object. */
    @Test
    public void calendarEventOfFinishedObjectOpensItsSheet() {
        // A plain host activity gives the adapter a context and lets shadowOf(host) report the
        // activity the tap starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TodoObgect done = obgect("o1", "Lenina 1", 10, 1000);
        // The event's data is the finished object itself. The adapter has to hand that object on
        // in the intent it starts.
        AdapterDate adapter = new AdapterDate(host,
                Collections.singletonList(new Event(Color.YELLOW, System.currentTimeMillis(), done)));
        // getView needs a parent, so a bare FrameLayout stands in. The click goes to the returned
        // row view.
        adapter.getView(0, null, new FrameLayout(host)).performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HistoriObgect.class.getName(), started.getComponent().getClassName());
        // The very intent the adapter started is used to build the sheet. This shows that the
        // sheet reads its object from what the adapter put in.
        HistoriObgect sheet = Robolectric.buildActivity(HistoriObgect.class, started).setup().get();
        assertEquals("Lenina 1", text(sheet, R.id.adres));
    }

    /** The archived sheet takes from each ceiling only its own cutout's area and strips. */
    @Test
    public void archivedSheetAreaCountsEachCeilingsOwnCutout() {
        TestDb.put("company/C1/ceilings/o1/ceiling/c1", TestDb.map("id", "c1", "s", 10, "p", 12,
                "todoListVirez", Collections.singletonList(TestDb.map("s", 2, "p", 3))));
        TestDb.put("company/C1/ceilings/o1/ceiling/c2", TestDb.map("id", "c2", "s", 5, "p", 9));
        // The object itself has area and sum zero, so the S and P figures on the sheet can only
        // come from the two ceilings.
        Intent i = new Intent(Intent.ACTION_VIEW).setClassName("ru.ralvaren.ceilings1c", HistoriObgect.class.getName())
                .putExtra("todo", obgect("o1", "Lenina 1", 0, 0)).putExtra("tip", "history");
        HistoriObgect sheet = Robolectric.buildActivity(HistoriObgect.class, i).setup().get();
        TestDb.idle();
        String sp = text(sheet, R.id.s);           // S = 10 - 2 + 5, P = 12 + 3 + 9
        assertTrue(sp, sp.contains(String.format("%.2f", 13.0)) && sp.contains(String.format("%.2f", 24.0)));
    }

    /** The month's objects are found in their branches, counted on the stage cards, summed by branch, exported and opened. */
    @Test
    public void monthListCardsSummaryAndRowTap() throws Exception {
        // Month index 2 is March. Utils.getDateCalendar turns the instant into the month key used
        // under filtr and passed to MonthActivity.
        long inMonth = date(2026, 2, 10);
        String month = Utils.getDateCalendar(inMonth);
        // The month's filtr node maps each object id to its address. The objects themselves are
        // spread over the zamer, dogovora and history branches.
        TestDb.put("company/C1/filtr/" + month + "/zamer", TestDb.map("o1", "Lenina 1", "o2", "Mira 2", "o3", "Mira 3"));
        TodoObgect zamer = obgect("o1", "Lenina 1", 10, 1000);
        zamer.setDataZamer(inMonth);
        TodoObgect dogovor = obgect("o2", "Mira 2", 20, 3000);
        dogovor.setDataDogovor(inMonth);
        dogovor.setDataMontag(inMonth);
        TodoObgect history = obgect("o3", "Mira 3", 5, 500);
        history.setDataDogovor(date(2026, 1, 10));
        TestDb.put("company/C1/zamer/o1", zamer);
        TestDb.put("company/C1/dogovora/o2", dogovor);
        TestDb.put("company/C1/history/o3", history);

        Intent intent = new Intent().putExtra("month", month).putExtra("todo", company());
        MonthActivity activity = Robolectric.buildActivity(MonthActivity.class, intent).setup().get();
        TestDb.idle();

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        AdapterObgectMonthsRecycler adapter = (AdapterObgectMonthsRecycler) recycler.getAdapter();
        // All three ids from the filtr node resolve to objects, although each lives in a different
        // branch.
        assertEquals(3, adapter.getItemCount());
        assertEquals(activity.getString(R.string.zameri) + ":  3", text(activity, R.id.zamer));
        // o3's contract date is in February, so only o2 counts as a contract of March.
        assertEquals(activity.getString(R.string.dogovorr) + ":  1", text(activity, R.id.dogovor));
        assertEquals(activity.getString(R.string.montag) + ":  2", text(activity, R.id.montag));
        assertEquals(activity.getString(R.string.summa) + ": " + String.format("%.2f", 3500.0) + " ₽", text(activity, R.id.itM));

        // action_obgect opens a summary fragment in cont2. TestDb.idle() lets it load its counts
        // before the text is read.
        shadowOf(activity).clickMenuItem(R.id.action_obgect);
        TestDb.idle();
        View summary = activity.getFragmentManager().findFragmentById(R.id.cont2).getView();
        assertTrue(((TextView) summary.findViewById(R.id.obDogovor)).getText().toString()
                .startsWith(activity.getString(R.string.dogovorr) + ": 1   S=" + String.format("%.2f", 20.0)));
        assertTrue(((TextView) summary.findViewById(R.id.obHistory)).getText().toString()
                .startsWith(activity.getString(R.string.history) + ": 1"));
        // The fragment's closed button has to remove it from cont2 altogether, not just hide it.
        summary.findViewById(R.id.closed).performClick();
        TestDb.idle();
        assertNull(activity.getFragmentManager().findFragmentById(R.id.cont2));

        // The row for o2 is looked up because the test does not fix the order in which the
        // branches' objects reach the adapter.
        int row = 0;
        while (!adapter.getItem(row).getId().equals("o2")) row++;
        // o2 comes from dogovora, so the row tap is expected to open ContractActivity with tip
        // dogovora.
        activity.onItemClickRecycler(null, row);
        TestDb.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContractActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dogovora", started.getStringExtra("tip"));

        // The measurements of the month as a workbook, shared from where MediaStore stored it.
        TestMedia.install();
        // The zamerCard tap picks the measurements, and action_xls then exports them.
        activity.findViewById(R.id.zamerCard).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_xls);
        // The export is started wrapped in another intent. The inner intent's EXTRA_STREAM is the
        // Uri under which TestMedia recorded the insert.
        Uri xls = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("application/vnd.ms-excel", TestMedia.inserts.get(xls).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        Sheet sheet = Workbook.getWorkbook(TestMedia.file(xls)).getSheet(0);
        // jxl cells are addressed column first, both zero-based. Column 2 of row 6 holds an
        // address followed by a comma, and column 3 of row 8 holds the itogo label.
        assertTrue(sheet.getCell(2, 6).getContents(), sheet.getCell(2, 6).getContents().startsWith("Lenina 1, "));
        assertEquals(activity.getString(R.string.itogo), sheet.getCell(3, 8).getContents());
    }

    /** A grid row bound again for an object without a sum, date or status shows none of the previous object's. */
    @Test
    public void monthRowReboundShowsNoEarlierSum() {
        // Both rows use the March key, so they are bound against the same month as the adapter.
        long inMonth = date(2026, 2, 10);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TodoObgect first = obgect("o1", "Lenina 1", 10, 1000);
        first.setIdZamershik("U1");
        first.setData(inMonth);
        first.setStatus("0");
        ArrayList<TodoObgect> list = new ArrayList<>();
        list.add(first);
        list.add(obgect("o2", "Mira 2", 20, 0));
        // The adapter gets the host, the two objects, the currency suffix and the month key.
        AdapterObgectMonthsRecycler adapter = new AdapterObgectMonthsRecycler(host, list, " ₽", Utils.getDateCalendar(inMonth));
        // A single holder is bound twice, as a RecyclerView would when it reuses a row. Each bind
        // must therefore overwrite every field the previous one set.
        AdapterObgectMonthsRecycler.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        // The first object's 1000 is shown with a space as the thousands separator and a dot as
        // the decimal point.
        assertEquals(host.getString(R.string.summa) + ": 1 000.00 ₽", ((TextView) holder.itemView.findViewById(R.id.summa)).getText().toString());

        // o2 has a sum of 0 and no date or status. The sum label must stand alone, and the date
        // and status texts must be empty.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(host.getString(R.string.summa) + ": ", ((TextView) holder.itemView.findViewById(R.id.summa)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.data)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.status)).getText().toString());
    }

    /** The journal of today shows the entries the object card and the drawing screen wrote today. */
    @Test
    public void journalShowsTodaysEntriesAsTheScreensWriteThem() {
        long now = System.currentTimeMillis();
        // MeasurimentActivity2.vJurnal: JURNAL/<object id>/<timestamp>; DrawActivityNew: JURNAL/<company id>/<timestamp>.
        TestDb.put("company/C1/JURNAL/o1/" + now, new TodoJurnal("Ann", "U1", now, "Изменена сумма"));
        // This entry is two days old, so it falls outside today.
        TestDb.put("company/C1/JURNAL/o1/" + (now - 2 * DAY), new TodoJurnal("Ann", "U1", now - 2 * DAY, "Старое"));
        // This entry sits under the company id rather than an object id and is stamped one
        // millisecond ago. Together with the entry written now, it makes the 2 rows expected
        // below.
        TestDb.put("company/C1/JURNAL/C1/" + (now - 1), new TodoJurnal("Bob", "U2", now - 1, "Чертёж"));
        TodoUser user = new TodoUser();
        user.setId("U1");

        Intent intent = new Intent().putExtra("todoCompany", company()).putExtra("todoUser", user);
        JurnalActivity activity = Robolectric.buildActivity(JurnalActivity.class, intent).setup().get();
        TestDb.idle();

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
    }

    /** Entries deleted over 30 days ago are purged; an object restored from the trash is back in zamer. */
    @Test
    public void trashPurgesOldEntriesAndRestoresObject() {
        long now = System.currentTimeMillis();
        TodoObgect old = obgect("o1", "Lenina 1", 10, 1000);
        // 40 days is past the 30-day limit, so o1 is purged. o2, deleted one day ago, stays in the
        // bin.
        old.setDataDelete(now - 40 * DAY);
        TodoObgect recent = obgect("o2", "Mira 2", 20, 2000);
        recent.setDataDelete(now - DAY);
        TestDb.put("company/C1/corzina/o1", old);
        // A ceiling stored under o1: purging the object must drop its whole ceilings/o1 node as
        // well.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", TestDb.map("id", "k1"));
        TestDb.put("company/C1/corzina/o2", recent);

        DeleteActivity activity = Robolectric.buildActivity(DeleteActivity.class,
                new Intent().putExtra("idComp", "C1")).setup().get();
        TestDb.idle();

        assertNull(TestDb.get("company/C1/corzina/o1"));
        assertNull(TestDb.get("company/C1/ceilings/o1"));
        // Only o2 is left in the bin list.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // Row 0 is o2. Its card opens in the frame fragment, and its vostonovit button asks for a
        // confirmation before restoring.
        activity.onItemClickRecyclerObgect(null, 0);
        TestDb.idle();
        activity.getFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.vostonovit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        assertEquals("Mira 2", TestDb.get("company/C1/zamer/o2", TodoObgect.class).getAdres());
        assertNull(TestDb.get("company/C1/corzina/o2"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /** A deleted ceiling goes back only under an object that still exists. */
    @Test
    public void trashCeilingRestoredOnlyIntoExistingObject() {
        long now = System.currentTimeMillis();
        TestDb.put("company/C1/dogovora/o5", obgect("o5", "Lenina 5", 10, 1000));
        // k1 points to o5, which exists under dogovora. k2 points to o9, which exists in no
        // branch.
        TestDb.put("company/C1/corzinaceilings/k1", TestDb.map("id", "k1", "obId", "o5", "adres", "Lenina 5", "dataDelete", now));
        TestDb.put("company/C1/corzinaceilings/k2", TestDb.map("id", "k2", "obId", "o9", "adres", "Gone 9", "dataDelete", now));
        DeleteActivity activity = Robolectric.buildActivity(DeleteActivity.class,
                new Intent().putExtra("idComp", "C1")).setup().get();
        TestDb.idle();

        // Row 1 is k2. Its restore is refused with the obgect_delete toast, and k2 stays in the
        // bin.
        activity.onItemClickRecycler(null, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals(activity.getString(R.string.obgect_delete), ShadowToast.getTextOfLatestToast());
        assertNotNull(TestDb.get("company/C1/corzinaceilings/k2"));

        // Row 0 is k1. It goes back under ceilings/o5/ceiling with its obId kept, and leaves the
        // bin.
        activity.onItemClickRecycler(null, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals("o5", TestDb.get("company/C1/ceilings/o5/ceiling/k1", TodoCeilings.class).getObId());
        assertNull(TestDb.get("company/C1/corzinaceilings/k1"));
    }
}
