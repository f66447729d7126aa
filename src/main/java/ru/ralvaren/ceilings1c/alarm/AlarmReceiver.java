/*
 * Turns each alarm broadcast into a status-bar notification. It reads the title, title2,
 * time_stamp and color extras, builds a tap action, ensures the notification channel exists on
 * Android 8 and later, and posts under an id taken from time_stamp. The same time_stamp also keys
 * the tap PendingIntent, so a later alarm with an equal time_stamp replaces both.
 */
package ru.ralvaren.ceilings1c.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ru.ralvaren.ceilings1c.MainActivity;
import ru.ralvaren.ceilings1c.MyApplication;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String title2 = intent.getStringExtra("title2");
        // Missing extras fall back to 0, so a broadcast without time_stamp is posted under id 0.
        long timeStamp = intent.getLongExtra("time_stamp", 0);
        int color = intent.getIntExtra("color", 0);

        // When the app is not on screen, tapping the notification opens MainActivity
        Intent intent2 = new Intent(context, MainActivity.class);
        // When the activity is visible, the incoming broadcast intent itself is wrapped as the tap
        // action instead.
        if (MyApplication.isActivityVisibole()) intent2 = intent;


        intent2.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) timeStamp, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "SmartDraw";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MAX;
            // The channel's name is this notification's title. Re-creating an existing channel id
            // updates only its name and description, so the lights and vibration from the first
            // creation remain.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, importance);
            // Configure the notification channel.
            notificationChannel.setDescription("Sample Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(color);
            // Vibration pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("SmartDraw")
                .setContentTitle(title)
                .setContentText(title2)
                .setContentInfo(Utils.getFullDate(timeStamp))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        mNotificationManager.notify((int) timeStamp, notificationBuilder.build());

        // Posting again under the same id replaces the notification just shown, this time with
        // FLAG_AUTO_CANCEL set on the built object.
        final Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify((int) timeStamp, notification);

    }

}
