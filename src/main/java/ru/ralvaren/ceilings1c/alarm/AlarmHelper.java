/*
 * Schedules one-shot AlarmManager broadcasts to AlarmReceiver, each carrying title, title2,
 * time_stamp and color extras that the receiver turns into a notification. One shared instance
 * serves all callers. init must run first, because every other method relies on the context and
 * AlarmManager it sets. Some methods fire one hour before a stored time, others fire at once or at
 * a given time. The request code is a time cast to int, which is how removeAlarm finds an alarm
 * again.
 */
package ru.ralvaren.ceilings1c.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AlarmHelper {

    private static AlarmHelper instance;
    /**
     * Both stay null until init runs, and every scheduling and cancel method uses them without
     * checks.
     */
    private Context context;
    private AlarmManager alarmManager;

    public static AlarmHelper getInstance() {
        if (instance == null) {
            instance = new AlarmHelper();
        }

        return instance;
    }

    public void init(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Triggers 3,600,000 ms before getTimeZamer, so a 10:00 measurement alerts at 09:00. The
     * request code is (int) getTimeZamer, so a repeat call for that time replaces the earlier
     * alarm through FLAG_UPDATE_CURRENT.
     */
    public void setAlarm(TodoObgect todoObgect, String comp) {
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra("title", context.getString(R.string.napominanie_o_zamere));
        notificationIntent.putExtra("title2", todoObgect.getAdres() +comp+ Utils.getFullDate(todoObgect.getTimeZamer()));
        notificationIntent.putExtra("time_stamp", todoObgect.getTimeZamer());
        notificationIntent.putExtra("color", todoObgect.getColor());
        System.out.println("datatime--" + Utils.getFullDate(todoObgect.getTimeZamer() - 3600 * 1000));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) todoObgect.getTimeZamer(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        System.out.println("time " + (todoObgect.getTimeZamer() - 3600 * 1000 - System.currentTimeMillis()));
        alarmManager.set(AlarmManager.RTC_WAKEUP, todoObgect.getTimeZamer() - 3600 * 1000, pendingIntent);
    }

    /**
     * Works like setAlarm but is timed and keyed by getTimeMontag, and title2 carries only
     * Utils.getTime of that time.
     */
    public void setAlarmD(TodoObgect todoObgect, String comp) {
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra("title", context.getString(R.string.napominanie_o_zamere));
        notificationIntent.putExtra("title2", todoObgect.getAdres()+comp+Utils.getTime(todoObgect.getTimeMontag()));
        notificationIntent.putExtra("time_stamp", todoObgect.getTimeMontag());
        notificationIntent.putExtra("color", todoObgect.getColor());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) todoObgect.getTimeMontag(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        System.out.println("time " + (todoObgect.getTimeMontag() - 3600 * 1000 - System.currentTimeMillis()));
        alarmManager.set(AlarmManager.RTC_WAKEUP, todoObgect.getTimeMontag() - 3600 * 1000, pendingIntent);
    }

    /**
     * Fires at once. The request code and time_stamp are the measurement time plus one, so this
     * notice neither replaces the setAlarm alarm nor shares its notification id.
     */
    public void setAlarmNew(TodoObgect todoObgect) {
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra("title", context.getString(R.string.napominanie_o_zamere));
        notificationIntent.putExtra("title2", context.getString(R.string.new_zamer)+": "+todoObgect.getAdres());
        notificationIntent.putExtra("time_stamp", todoObgect.getTimeZamer() + 1);
        notificationIntent.putExtra("color", todoObgect.getColor());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) todoObgect.getTimeZamer() + 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);

    }

    /**
     * Sends an immediate red notice with no title2 extra; its request code and time_stamp come
     * from the current clock.
     */
    public void setAlarmNew(String explain) {
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra("title", explain);
        notificationIntent.putExtra("time_stamp", System.currentTimeMillis());
        notificationIntent.putExtra("color", Color.RED);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);


    }

    /**
     * Fires at timeAlarm, but the request code comes from the clock at call time, so
     * removeAlarm(timeAlarm) will not match it. Any exception is caught and dropped, leaving
     * nothing scheduled.
     */
    public void setAlarmNew(String title, String text, long timeAlarm, int color) {
        try {
            Intent notificationIntent = new Intent(context, AlarmReceiver.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("title2", text);
            notificationIntent.putExtra("time_stamp", timeAlarm);
            notificationIntent.putExtra("color", color);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeAlarm, pendingIntent);
        }catch (Exception e){

        }

    }

    /**
     * Fires at once, keyed by getTimeMontag plus one; title2 joins comp, the address and the full
     * montage date with colons.
     */
    public void setAlarmNewD(TodoObgect todoObgect, String comp) {
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra("title", context.getString(R.string.napominanie_o_montag));
        notificationIntent.putExtra("title2", comp+": " +  todoObgect.getAdres()  + ": " + Utils.getFullDate(todoObgect.getTimeMontag()));
        notificationIntent.putExtra("time_stamp", todoObgect.getTimeMontag() + 1);
        notificationIntent.putExtra("color", todoObgect.getColor());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) todoObgect.getTimeMontag() + 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
    }

    /**
     * PendingIntent matching ignores extras, so this bare intent with request code (int) time
     * finds the intent a set method made for that code and cancels its alarm.
     */
    public void removeAlarm(long time) {
        Intent notifyIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) time, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
