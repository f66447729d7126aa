/*
 * Robolectric tests of the main menu, MainActivity2, and the screens it starts. The "Run" flag in
 * the app's prefs follows the user record: true while the trial end ateStart is ahead or while the
 * network licence is set, false otherwise, and the account card shows the days left or
 * test_closed. Other tests save the account card, send an order, open and delete list objects,
 * keep the measurements total, filter and act on objects from the calendar, answer the widget's
 * "add" extra, move data stored under an older id, and copy settings into the prefs. setUp gives
 * C1 a contract prefix "D-" and counter 7, which card intents carry as pref and nomer. The helpers
 * build the menu and wait for data, pop started intents in order, and lay views out so lists have
 * rows to click.
 */
package ru.ralvaren.ceilings1c.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import ru.ralvaren.ceilings1c.CalculytorActivity;
import ru.ralvaren.ceilings1c.MainActivity2;
import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.PreferenceSetting;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.SmenaActivity;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.ZakazActivity;
import ru.ralvaren.ceilings1c.fragment.FragmentDumaut;
import ru.ralvaren.ceilings1c.fragment.FragmentOtmena;
import ru.ralvaren.ceilings1c.fragment.FragmentZamer;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/** The main menu: trial flag and account card, id move, settings, lists, calendar, widget. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * One day in milliseconds, 86,400,000, used to place trial ends and object dates.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
        TestDb.put("company/C1/company", TestDb.map("id", "C1", "name", "Co", "preDogovor", "D-", "dogovor", 7));
    }

    /**
     * Writes the signed-in user's record with the trial end in epoch milliseconds and the
     * network-licence flag; writing it again while the menu is open drives the "Run" changes in
     * the trial test.
     */
    private static void user(long ateStart, boolean setevay) {
        TestDb.put("user/U1", TestDb.map("id", "U1", "name", "Ann", "ateStart", ateStart, "setevayBoolean", setevay));
    }

    /**
     * setup() runs the activity through creation and resume; the idle afterwards lets lists fill
     * from the store before tests read them.
     */
    private static MainActivity2 menu(Intent intent) {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
        TestDb.idle();
        return activity;
    }

    private static MainActivity2 menu() {
        return menu(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
    }

    /**
     * Each call consumes one started intent, so successive calls return successive starts and null
     * once none are left.
     */
    private static Intent next(MainActivity2 activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Without an exact measure and layout, RecyclerViews hold no child rows, and getChildAt would
     * return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void trialFlagFollowsTheUsersRecordAndTheAccountCardShowsIt() {
        // Trial end three days and one hour ahead; the account card is expected to show ostalos
        // followed by "3 ".
        user(System.currentTimeMillis() + 3 * DAY + 3_600_000L, false);
        MainActivity2 activity = menu();
        assertTrue(TestDb.prefs().getBoolean("Run", false));
        shadowOf(activity).clickMenuItem(R.id.main_accaunt);
        TestDb.idle();
        String date = ((TextView) activity.findViewById(R.id.date)).getText().toString();
        assertTrue(date, date.contains(activity.getString(R.string.ostalos) + "3 "));

        // The record is rewritten with an end one day past while the menu is still alive, and the
        // flag is checked before a new menu is built, so "Run" follows the live record.
        user(System.currentTimeMillis() - DAY, false);
        assertFalse("trial over", TestDb.prefs().getBoolean("Run", true));
        activity = menu();
        shadowOf(activity).clickMenuItem(R.id.main_accaunt);
        TestDb.idle();
        assertEquals(activity.getString(R.string.test_closed), ((TextView) activity.findViewById(R.id.date)).getText().toString());

        // Same past end, but with the network licence set, "Run" is true again.
        user(System.currentTimeMillis() - DAY, true);
        assertTrue("network licence", TestDb.prefs().getBoolean("Run", false));
    }

    @Test
    public void theAccountCardSavesItsFieldsAndKeepsTheCompanyList() {
        user(System.currentTimeMillis() + DAY, false);
        TestDb.put("user/U1/listCompanys/C1", TestDb.map("id", "C1", "name", "Co", "status", "admin"));
        MainActivity2 activity = menu();
        shadowOf(activity).clickMenuItem(R.id.main_accaunt);
        TestDb.idle();
        ((TextInputLayout) activity.findViewById(R.id.name)).getEditText().setText("Anna");
        ((TextInputLayout) activity.findViewById(R.id.city)).getEditText().setText("Омск");
        activity.findViewById(R.id.closed).performClick();
        TestDb.idle();
        assertEquals("Anna", TestDb.get("user/U1/name"));
        assertEquals("Омск", TestDb.get("user/U1/dopString2"));
        // Saving the card must not drop the user's company list entry written before the menu
        // opened.
        assertEquals("Co", TestDb.get("user/U1/listCompanys/C1/name"));
        // The saved name is also copied into the UserName pref.
        assertEquals("Anna", TestDb.prefs().getString("UserName", null));
    }

    @Test
    public void anOrderFromTheCardGoesToTheProducerTheUserIsLinkedTo() {
        // proizId links the user to producer P1, which decides where the order lands.
        TestDb.put("user/U1", TestDb.map("id", "U1", "name", "Ann", "ateStart", System.currentTimeMillis() + DAY,
                "proizId", "P1"));
        TestDb.put("company/C1/zamer/o1", TestDb.map("id", "o1", "adres", "Lenina 1", "s", 5.0));
        // The zamer list is clicked at position 0 with a null view, the first and only object, to
        // open its card.
        MainActivity2 activity = menu();
        ((FragmentZamer) activity.getFragmentManager().findFragmentById(R.id.container)).onItemClickRecyclerZamer(null, 0);
        MeasurimentActivity2 card = Robolectric.buildActivity(MeasurimentActivity2.class, next(activity)).setup().get();
        TestDb.idle();
        shadowOf(card).clickMenuItem(R.id.action_zakaz);
        TestDb.idle();
        ZakazActivity order = Robolectric.buildActivity(ZakazActivity.class, shadowOf(card).getNextStartedActivity())
                .setup().get();
        TestDb.idle();
        shadowOf(order).clickMenuItem(R.id.action_send);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        TestDb.idle();
        // The order is stored under producer, then company, then object id: ZAKAZ/P1/C1/o1.
        assertEquals("o1", TestDb.get("ZAKAZ/P1/C1/o1/id"));
        assertEquals("Co", TestDb.get("ZAKAZ/P1/C1/o1/nameComp"));
    }

    @Test
    public void listsOpenTheirObjectsAndMoveDeletedOnesToTheTrash() {
        user(System.currentTimeMillis() + DAY, false);
        // o1 has area 5.0 and o2 area 0.0, so the two deletions below can be told apart in the
        // trash.
        TestDb.put("company/C1/zamer/o1", TestDb.map("id", "o1", "adres", "Lenina 1", "s", 5.0));
        TestDb.put("company/C1/zamer/o2", TestDb.map("id", "o2", "adres", "Lenina 2", "s", 0.0));
        MainActivity2 activity = menu();
        FragmentZamer zamer = (FragmentZamer) activity.getFragmentManager().findFragmentById(R.id.container);

        zamer.onItemClickRecyclerZamer(null, 0);
        Intent card = next(activity);
        assertEquals(MeasurimentActivity2.class.getName(), card.getComponent().getClassName());
        assertEquals("zamer", card.getStringExtra("tip"));
        assertEquals(1, card.getIntExtra("status", 0));
        // pref "D-" and nomer 7 come from the company record written in setUp.
        assertEquals("D-", card.getStringExtra("pref"));
        assertEquals(7, card.getIntExtra("nomer", 0));
        // Which object sits at position 0 depends on the list's order, so the deletion checks
        // below use this object's own id.
        TodoObgect first = card.getParcelableExtra("todo");

        zamer.onItemLongZamer(null, 0);
        // The long press asks for confirmation; the deletion happens on the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertNull(TestDb.get("company/C1/zamer/" + first.getId()));
        // Only o1 with its nonzero area is expected in corzina: if position 0 was o1 a trash entry
        // must exist, if it was o2 none must.
        assertEquals("o1".equals(first.getId()), TestDb.get("company/C1/corzina/" + first.getId()) != null);

        TestDb.put("company/C1/dumaut/d1", TestDb.map("id", "d1"));
        TestDb.put("company/C1/otmena/n1", TestDb.map("id", "n1"));
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.nav_dumaut);
        TestDb.idle();
        ((FragmentDumaut) activity.getFragmentManager().findFragmentById(R.id.container)).onItemClickRecyclerZamer(null, 0);
        card = next(activity);
        assertEquals("dumaut", card.getStringExtra("tip"));
        // Default -1, so a missing extra fails instead of passing as 0; dumaut cards get nomer 1
        // and otmena cards nomer 0.
        assertEquals(1, card.getIntExtra("nomer", -1));
        navigation.setSelectedItemId(R.id.nav_otmena);
        TestDb.idle();
        ((FragmentOtmena) activity.getFragmentManager().findFragmentById(R.id.container)).onItemClickRecyclerZamer(null, 0);
        card = next(activity);
        assertEquals("otmena", card.getStringExtra("tip"));
        assertEquals(0, card.getIntExtra("nomer", -1));
    }

    @Test
    public void measurementsTotalFollowsRemovedObjects() {
        user(System.currentTimeMillis() + DAY, false);
        // Sums 1000, 500 and 200; o1 also has salle 100. After o1 and o2 are removed only 200
        // remains, so the total must be 200.00.
        TestDb.put("company/C1/zamer/o1", TestDb.map("id", "o1", "summa", 1000.0, "salle", 100.0));
        TestDb.put("company/C1/zamer/o2", TestDb.map("id", "o2", "summa", 500.0));
        TestDb.put("company/C1/zamer/o3", TestDb.map("id", "o3", "summa", 200.0));
        MainActivity2 activity = menu();
        // The removals happen after the menu is open, so the total must follow live removals, not
        // only the initial load.
        TestDb.ref("company/C1/zamer/o1").removeValue();
        TestDb.ref("company/C1/zamer/o2").removeValue();
        TestDb.idle();
        TextView total = activity.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.measurementsOkText);
        // The expected text uses String.format with the default locale, the same formatting as the
        // shown total, e.g. "200.00".
        assertEquals(activity.getString(R.string.itogo) + " " + String.format("%.2f", 200.0), total.getText().toString());
    }

    @Test
    public void calendarListsThisMonthsObjectsAndOpensThem() {
        user(System.currentTimeMillis() + DAY, false);
        // o1 is dated now; d1 is dated 400 days ago, outside this month, so the calendar list
        // holds one item.
        TestDb.put("company/C1/zamer/o1", TestDb.map("id", "o1", "adres", "Lenina 1", "status", "1",
                "data", System.currentTimeMillis()));
        TestDb.put("company/C1/dumaut/d1", TestDb.map("id", "d1", "adres", "Old", "status", "1",
                "data", System.currentTimeMillis() - 400 * DAY));
        MainActivity2 activity = menu();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_calendar);
        TestDb.idle();
        RecyclerView list = activity.findViewById(R.id.listCalendar);
        assertEquals(1, list.getAdapter().getItemCount());

        // The decor view is laid out so the calendar list creates the row clicked next.
        layout(activity.getWindow().getDecorView());
        list.getChildAt(0).performClick();
        Intent card = next(activity);
        assertEquals(MeasurimentActivity2.class.getName(), card.getComponent().getClassName());
        assertEquals("o1", card.getStringExtra("id"));
        assertEquals("zamer", card.getStringExtra("tip"));
        assertEquals(1, card.getIntExtra("status", 0));

        // The long press offers the object's actions: moving it needs the trial.
        list.getChildAt(0).performLongClick();
        TestDb.idle();
        activity.findViewById(R.id.perenos).performClick();
        TestDb.idle();
        assertNull(TestDb.get("company/C1/zamer/o1"));
        assertEquals("3", TestDb.get("company/C1/otmena/o1/status"));
    }

    @Test
    public void aCalendarDayTapListsThatDaysObjectsAndTheCopyLeavesTheListedObject() {
        user(System.currentTimeMillis() + DAY, false);
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        // The other date is the 1st, or the 2nd when today is the 1st, so both objects are in this
        // month on different days.
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        TestDb.put("company/C1/zamer/o1", TestDb.map("id", "o1", "adres", "Lenina 1", "status", "1",
                "data", today.getTimeInMillis()));
        TestDb.put("company/C1/zamer/o2", TestDb.map("id", "o2", "adres", "Lenina 2", "status", "1",
                "data", other.getTimeInMillis()));
        MainActivity2 activity = menu();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_calendar);
        TestDb.idle();
        RecyclerView list = activity.findViewById(R.id.listCalendar);
        assertEquals(2, list.getAdapter().getItemCount());

        layout(activity.getWindow().getDecorView());
        CompactCalendarView calendar = activity.findViewById(R.id.calendar);
        // Drawn once, as on a screen, so that the calendar knows where its days are.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // First day of this month, used to find which weekday column the month starts in.
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Grid index of today with Monday-first weeks: DAY_OF_WEEK runs Sunday 1 to Saturday 7,
        // and (dow + 5) % 7 maps Monday to 0 and Sunday to 6. For a month starting on Wednesday
        // (4) and today the 10th: 9 + 2 = 11, column 4, row 1.
        int cell = today.get(Calendar.DAY_OF_MONTH) - 1 + (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The view is split into 7 columns and 7 rows of equal size.
        float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
        // Aims at the middle of the cell; the extra full row in y skips the row above the day
        // grid. For cell 11 the tap is at x = 4.5w, y = 2.5h.
        tap(calendar, w * (cell % 7 + 0.5f), h * (cell / 7 + 1.5f));
        TestDb.idle();
        list = activity.findViewById(R.id.listCalendar);
        // After the day tap only today's object remains in the list.
        assertEquals(1, list.getAdapter().getItemCount());
        activity.findViewById(R.id.data).performClick();

        layout(activity.getWindow().getDecorView());
        list.getChildAt(0).performLongClick();
        TestDb.idle();
        // The copy action runs from the long-press menu; afterwards the list row must still open
        // the original o1.
        activity.findViewById(R.id.copy).performClick();
        TestDb.idle();
        layout(activity.getWindow().getDecorView());
        list.getChildAt(0).performClick();
        assertEquals("o1", next(activity).getStringExtra("id"));
        int copies = 0;
        // Every object with the copied address must have an id equal to its key; exactly two are
        // expected, the original and its copy.
        for (DataSnapshot data : TestDb.snapshot("company/C1/zamer").getChildren()) {
            if ("Lenina 1".equals(data.child("adres").getValue())) {
                assertEquals(data.getKey(), data.child("id").getValue());
                copies++;
            }
        }
        assertEquals(2, copies);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, read as a single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void movingAnObjectNeedsTheTrial() {
        // Trial ended a day ago and no network licence, so moving must be refused.
        user(System.currentTimeMillis() - DAY, false);
        TestDb.put("company/C1/zamer/o1", TestDb.map("id", "o1", "status", "1", "data", System.currentTimeMillis()));
        MainActivity2 activity = menu();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_calendar);
        TestDb.idle();
        RecyclerView list = activity.findViewById(R.id.listCalendar);
        layout(activity.getWindow().getDecorView());
        list.getChildAt(0).performLongClick();
        TestDb.idle();
        activity.findViewById(R.id.perenos).performClick();
        TestDb.idle();
        assertEquals(activity.getString(R.string.test_closed), ShadowToast.getTextOfLatestToast());
        // A refused move leaves the object in zamer.
        assertNotNull(TestDb.get("company/C1/zamer/o1"));
    }

    @Test
    public void widgetNewMeasurementAndCalculator() {
        user(System.currentTimeMillis() + DAY, false);
        // The "add" extra of "zamer", as the widget sends it, makes the menu start a card for a
        // new object at once.
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("add", "zamer")).setup();
        TestDb.idle();
        MainActivity2 activity = controller.get();
        Intent card = next(activity);
        assertEquals(MeasurimentActivity2.class.getName(), card.getComponent().getClassName());
        TodoObgect todo = card.getParcelableExtra("todo");
        // The new object's id equals the card's id extra, and it is filled with the signed-in
        // user's id and name from the user record.
        assertEquals(card.getStringExtra("id"), todo.getId());
        assertEquals("U1", todo.getIdZamershik());
        assertEquals("Ann", todo.getNameZamershik());
        assertEquals("zamer", card.getStringExtra("tip"));
        assertEquals(1, card.getIntExtra("status", 0));

        // newIntent delivers the extra to the running activity; "calc" starts the calculator with
        // company, user and currency " ₽".
        controller.newIntent(new Intent(activity, MainActivity2.class).putExtra("add", "calc"));
        Intent calc = next(activity);
        assertEquals(CalculytorActivity.class.getName(), calc.getComponent().getClassName());
        assertEquals("C1", calc.getStringExtra("idComp"));
        assertEquals("U1", calc.getStringExtra("idUser"));
        assertEquals(" ₽", calc.getStringExtra("ed"));
    }

    @Test
    public void anAccountKeptUnderAnOlderIdMovesToTheSignedInOne() {
        // The new auth user's uid differs from the "123" ids stored below, which is what makes the
        // menu offer the move.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        TestDb.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        TestDb.prefs().edit().putString("IdUser", "123").putString("IdCompany", "123").commit();
        TestDb.put("company/123/company", TestDb.map("id", "123", "name", "Old"));
        TestDb.put("company/123/zamer/o1", TestDb.map("id", "o1"));
        MainActivity2 activity = menu();
        // The options menu is built and prepared by hand so the move item's visibility can be
        // checked.
        MenuBuilder options = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(options);
        activity.onPrepareOptionsMenu(options);
        assertTrue(options.findItem(R.id.main_smena).isVisible());
        shadowOf(activity).clickMenuItem(R.id.main_smena);
        Intent smena = next(activity);
        assertEquals(SmenaActivity.class.getName(), smena.getComponent().getClassName());

        // Opening SmenaActivity copies company 123's data under the signed-in uid, with the
        // company id rewritten to that uid.
        SmenaActivity move = Robolectric.buildActivity(SmenaActivity.class, smena).setup().get();
        TestDb.idle();
        assertEquals(uid, TestDb.get("company/" + uid + "/company/id"));
        assertNotNull(TestDb.get("company/" + uid + "/zamer/o1"));
        // The click switches IdCompany to the uid and returns to MainActivity2.
        move.click(null);
        assertEquals(uid, TestDb.prefs().getString("IdCompany", null));
        assertEquals(MainActivity2.class.getName(), shadowOf(move).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsCopyTheirSwitchesIntoTheAppsPrefs() {
        MainActivity2 activity = menu();
        shadowOf(activity).clickMenuItem(R.id.main_settings);
        Intent intent = next(activity);
        assertEquals(PreferenceSetting.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(PreferenceSetting.class, intent).setup();
        // Writing the default shared prefs stands in for flipping the switches on the settings
        // screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Orientaciy", true).putBoolean("spisok", true).commit();
        assertTrue(TestDb.prefs().getBoolean("Orientaciy", false));
        // "spisok" stays out of the app's prefs while "Orientaciy" is copied, so only some
        // switches are carried over.
        assertFalse(TestDb.prefs().contains("spisok"));
    }
}
