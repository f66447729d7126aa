/*
 * Robolectric tests that follow measurement times into alarms and notifications, and measurements
 * into the home-screen widget. A time picked on an object card is stored in epoch milliseconds;
 * leaving the card schedules one alarm an hour earlier, and firing it posts a notification whose
 * id is that time cast to int. Once the token refresh of a FirebaseDataReceiver has run, a
 * measurement written later for the signed-in user and more than an hour ahead schedules an alarm
 * that is already due. The widget test binds the widget's list, counts and reads its rows, then
 * clicks a button and a row and checks the intents started. Each test starts from a reset TestDb
 * with a signed-in user, and each step that writes data or acts on the UI is followed by
 * TestDb.idle() before its effects are checked.
 */
package ru.ralvaren.ceilings1c.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import ru.ralvaren.ceilings1c.MainActivity;
import ru.ralvaren.ceilings1c.MainActivity2;
import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.alarm.FirebaseDataReceiver;
import ru.ralvaren.ceilings1c.alarm.MyService;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.widget.MyWidgetProvider;

/** Reminders, the new-measurement watcher and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * One hour in milliseconds, 3,600,000. It is both the reminder's lead time and the unit used
     * to place test measurements before or after the one-hour mark.
     */
    private static final long HOUR = 3600 * 1000;
    private Application app;
    /**
     * Shadow of the application's AlarmManager, captured again for each test so the tests can
     * list, peek at and fire scheduled alarms.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Every test begins from a cleared store with a signed-in user; the tests treat U1 as that
        // user and C1 as its company.
        TestDb.reset();
        TestDb.signedIn();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds a measurement object with only the fields these tests depend on: id, address,
     * measurer id and measurement time in epoch milliseconds. A time of 0 is passed where the test
     * does not depend on it.
     */
    private static TodoObgect obgect(String id, String adres, String zamershik, long timeZamer) {
        TodoObgect todo = new TodoObgect();
        todo.setId(id);
        todo.setAdres(adres);
        todo.setIdZamershik(zamershik);
        todo.setTimeZamer(timeZamer);
        return todo;
    }

    /**
     * A measurement time set on the object card and saved rings an hour before it and posts the
     * object's text; a tap opens MainActivity.
     */
    @Test
    public void reminderOfAMeasurementSavedOnTheCardPostsItsNotification() {
        TestDb.put("company/C1/company", TestDb.map("id", "C1", "name", "Firm"));
        TodoObgect todo = obgect("o1", "Lenina 1", "U1", 0);
        TestDb.put("company/C1/zamer/o1", todo);
        // The card is opened with the extras a widget row tap is shown below to send: id, the
        // object as a parcel, tip "zamer" and status 1.
        ActivityController<MeasurimentActivity2> card = Robolectric.buildActivity(MeasurimentActivity2.class,
                new Intent(app, MeasurimentActivity2.class).putExtra("id", "o1").putExtra("todo", todo)
                        .putExtra("tip", "zamer").putExtra("status", 1)).setup();
        TestDb.idle();
        // Tomorrow at 10:00 gives an alarm at 9:00 tomorrow, which is in the future whatever the
        // current time, so it stays scheduled.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((TextInputLayout) card.get().findViewById(R.id.data)).getEditText().performClick();
        // Clicking the date field opens a DatePickerDialog, which is the latest dialog; the same
        // holds for the time picker below.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        ((TextInputLayout) card.get().findViewById(R.id.time)).getEditText().performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        // The card goes through pause, stop and destroy, the path of a user leaving it, before
        // anything is checked, so the stored time and the alarm are checked as they stand after
        // leaving.
        card.pause().stop().destroy();
        TestDb.idle();

        // The stored value is read as a Number and widened, so it works whether the store returns
        // an Integer or a Long.
        long at = ((Number) TestDb.get("company/C1/zamer/o1/timeZamer")).longValue();
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(at);
        // Only the day and hour are compared: the picker set 10:00, and comparing day of year
        // against a Calendar built the same way also holds across a year end.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // For a time stored as tomorrow 10:00, the trigger must be exactly at − 3,600,000, that is
        // 9:00 tomorrow.
        assertEquals(at - HOUR, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        TestDb.idle();

        // The notification id is the stored time cast to int, which keeps its low 32 bits, so the
        // lookup uses the same cast.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) at);
        assertEquals(app.getString(R.string.napominanie_o_zamere), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text starts with the address and ", "; what follows is not checked.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Lenina 1, "));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The watcher gives an immediate notice for a new measurement of this user, more than an hour ahead. */
    @Test
    public void watcherNoticesNewMeasurementOfThisUser() {
        // The watcher is started before any measurement is written, so only the writes below can
        // trigger it.
        new FirebaseDataReceiver(app).onTokenRefresh();
        // Captured once, so every measurement time below is an offset from the same instant.
        long now = System.currentTimeMillis();
        // Three hours ahead but measured by U2, another user: it must not schedule anything.
        TestDb.put("company/C1/zamer/o2", obgect("o2", "Mira 2", "U2", now + 3 * HOUR));
        // This user's, but only half an hour (1,800,000 ms) ahead, under the one-hour mark: it
        // must not schedule anything either.
        TestDb.put("company/C1/zamer/o3", obgect("o3", "Mira 3", "U1", now + HOUR / 2));
        assertNull(alarms.peekNextScheduledAlarm());

        // This user's and two hours ahead, the only write that meets both conditions.
        TestDb.put("company/C1/zamer/o1", obgect("o1", "Lenina 1", "U1", now + 2 * HOUR));

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A trigger time at or before now means the notice is due at once, not an hour before the
        // measurement.
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());
        Intent notice = shadowOf(alarm.operation).getSavedIntent();
        // The notice's title2 extra is the new_zamer string, ": ", then the address.
        assertEquals(app.getString(R.string.new_zamer) + ": Lenina 1", notice.getStringExtra("title2"));
    }

    /** The widget lists the company's measurements, its buttons open the main menu with "add", a row its card. */
    @Test
    public void widgetListsMeasurementsAndButtonsCarryAdd() {
        // Two measurements under C1 and one under C2, so a count of 2 below shows the widget lists
        // only the signed-in company's objects.
        TestDb.put("company/C1/zamer/o1", obgect("o1", "Lenina 1", "U1", 0));
        TestDb.put("company/C1/zamer/o2", obgect("o2", "Mira 2", "U2", 0));
        TestDb.put("company/C2/zamer/o3", obgect("o3", "Other", "U3", 0));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        // The shadow creates a widget instance from the provider and inflates its layout; the
        // returned id is used to fetch its view.
        int widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(widgetId);
        // The home screen hosts the widget's view; only there does a list bind to its RemoteViewsService.
        new AppWidgetHostView(app).addView(widget);
        TestDb.idle();

        ListView list = widget.findViewById(R.id.list);
        // The count of 2 leaves out C2's object.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is expected to be the second C1 object; its text view holds the address.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mira 2", ((TextView) row.findViewById(R.id.text)).getText().toString());

        // The button with id two starts MainActivity2 with "add" set to "dogovor".
        widget.findViewById(R.id.two).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals("dogovor", started.getStringExtra("add"));

        // A row tap opens that measurement's card, as the measurements list does. The home screen
        // sends the list's click template filled in by the row's own intent; here the row from the
        // widget's list service is applied to the shown row as the home screen applies a
        // collection item (Robolectric's list leaves that flag off).
        TestDb.put("company/C1/company", TestDb.map("id", "C1", "preDogovor", "D-", "dogovor", 7));
        // The factory is asked for with the very intent the list's adapter was bound with, so it
        // produces the same rows the list shows.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(MyService.class)
                .onGetViewFactory(((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent());
        // RemoteViewsFactory requires onCreate before getViewAt.
        rows.onCreate();
        RemoteViews tapped = rows.getViewAt(1);
        tapped.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // The list is measured and laid out at 1080×1920 so it has child row views for getChildAt
        // and the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tapped.reapply(app, list.getChildAt(1));
        // Position 1 with id 1 is the second row, the one whose views were just reapplied.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestDb.idle();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(MeasurimentActivity2.class.getName(), card.getComponent().getClassName());
        assertEquals("o2", card.getStringExtra("id"));
        assertEquals("Mira 2", ((TodoObgect) card.getParcelableExtra("todo")).getAdres());
        assertEquals("zamer", card.getStringExtra("tip"));
        assertEquals(1, card.getIntExtra("status", 0));
        // nomer 7 is the "dogovor" counter written into C1's company record just before the row
        // was tapped.
        assertEquals(7, card.getIntExtra("nomer", 0));
    }
}
