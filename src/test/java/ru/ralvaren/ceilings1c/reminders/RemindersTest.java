package ru.ralvaren.ceilings1c.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ru.ralvaren.ceilings1c.MainActivity;
import ru.ralvaren.ceilings1c.MainActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.alarm.AlarmHelper;
import ru.ralvaren.ceilings1c.alarm.FirebaseDataReceiver;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.widget.MyWidgetProvider;

/** Issue 14: reminders (J68), the new-measurement watcher (J69) and the home-screen widget (J70). */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private static final long HOUR = 3600 * 1000;
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static TodoObgect obgect(String id, String adres, String zamershik, long timeZamer) {
        TodoObgect todo = new TodoObgect();
        todo.setId(id);
        todo.setAdres(adres);
        todo.setIdZamershik(zamershik);
        todo.setTimeZamer(timeZamer);
        return todo;
    }

    /** J68: the reminder rings an hour before the measurement and posts the object's text; a tap opens MainActivity. */
    @Test
    public void reminderOfAnObjectPostsItsNotification() {
        long time = System.currentTimeMillis() + 5 * HOUR;
        AlarmHelper.getInstance().init(app);
        AlarmHelper.getInstance().setAlarm(obgect("o1", "Lenina 1", "U1", time), " ");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(time - HOUR, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        TestDb.idle();

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) time);
        assertEquals(app.getString(R.string.napominanie_o_zamere), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Lenina 1 "));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** J69: the watcher gives an immediate notice for a new measurement of this user, more than an hour ahead. */
    @Test
    public void watcherNoticesNewMeasurementOfThisUser() {
        new FirebaseDataReceiver(app).onTokenRefresh();
        long now = System.currentTimeMillis();
        TestDb.put("company/C1/zamer/o2", obgect("o2", "Mira 2", "U2", now + 3 * HOUR));
        TestDb.put("company/C1/zamer/o3", obgect("o3", "Mira 3", "U1", now + HOUR / 2));
        assertNull(alarms.peekNextScheduledAlarm());

        TestDb.put("company/C1/zamer/o1", obgect("o1", "Lenina 1", "U1", now + 2 * HOUR));

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());
        Intent notice = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(app.getString(R.string.new_zamer) + ": Lenina 1", notice.getStringExtra("title2"));
    }

    /** J70: the widget lists the company's measurements, and its buttons open the main menu with "add". */
    @Test
    public void widgetListsMeasurementsAndButtonsCarryAdd() {
        TestDb.put("company/C1/zamer/o1", obgect("o1", "Lenina 1", "U1", 0));
        TestDb.put("company/C1/zamer/o2", obgect("o2", "Mira 2", "U2", 0));
        TestDb.put("company/C2/zamer/o3", obgect("o3", "Other", "U3", 0));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        int widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(widgetId);
        // The home screen hosts the widget's view; only there does a list bind to its RemoteViewsService.
        new AppWidgetHostView(app).addView(widget);
        TestDb.idle();

        ListView list = widget.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mira 2", ((TextView) row.findViewById(R.id.text)).getText().toString());

        widget.findViewById(R.id.two).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals("dogovor", started.getStringExtra("add"));
    }
}
