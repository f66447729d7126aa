/*
 * Home-screen widget that shows the company's measurement records by address and opens app screens
 * from its buttons and list rows. onUpdate reads the company and user from the IdUser preferences
 * and gives each widget six buttons that open MainActivity2 with different "add" extras. It then
 * loads the company's zamer records from Firebase and attaches a list adapter and a row-click
 * template. A row tap comes back as a broadcast to onReceive, which loads that record and the
 * company data and starts MeasurimentActivity2. list2, wId and rv are instance fields written by
 * the update path; they do not carry over to the click broadcast, which takes its data from the
 * intent.
 */
package ru.ralvaren.ceilings1c.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import ru.ralvaren.ceilings1c.MainActivity2;
import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.alarm.MyService;
import ru.ralvaren.ceilings1c.alarm.MyService2;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class MyWidgetProvider extends AppWidgetProvider {
    /**
     * Extra key for the tapped row's position. onReceive treats a missing value (-1) as no row.
     */
    public static String ITEM_POSITION = "item_position";
    /**
     * Records loaded in the latest Firebase callback, in snapshot order. setList takes the row ids
     * from it.
     */
    private ArrayList<TodoObgect> list2;
    /**
     * Action of the row-click broadcast. setListClick sets it on the template, and onReceive
     * compares against it ignoring case.
     */
    final String ACTION_ON_CLICK = "ru.ralvaren.ceilings1c.widget.itemonclick";
    /**
     * Set by setListClick to the last widget it prepared. onReceive uses it only when the click
     * intent lacks a widget id.
     */
    private int wId;
    private RemoteViews rv;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // All four values come from the same IdUser preferences. A missing company id becomes the
        // literal text "null", which then ends up as a Firebase path segment.
        String id = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("IdCompany", "null");
        String idUser = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("IdUser", "null");
        String userName = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("UserName", "null");
        String edenica = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Edenica", " \u20bd");




        // получаем все активные виджеты
        ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
        // Every placed instance of this provider is redrawn, not only those in appWidgetIds.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : allWidgetIds) {
            int number = (new Random().nextInt(100));
            // создаем внешний вид
            RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);

            // Each button gets its own intent to MainActivity2, differing in the "add" extra. The
            // distinct request codes 1 to 6 keep the six PendingIntents separate: PendingIntent
            // matching ignores extras, so equal intents under one request code would share the
            // extras of whichever was created first.
            Intent configIntent = new Intent(context, MainActivity2.class);
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            configIntent.putExtra("add", "zamer");
            PendingIntent pIntent = PendingIntent.getActivity(context, 1, configIntent, 0);
            widgetView.setOnClickPendingIntent(R.id.five, pIntent);


            Intent configIntentZ = new Intent(context, MainActivity2.class);
            configIntentZ.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntentZ.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            configIntentZ.putExtra("add", "z");
            PendingIntent pIntentZ = PendingIntent.getActivity(context, 2, configIntentZ, 0);
            widgetView.setOnClickPendingIntent(R.id.one, pIntentZ);


            Intent configIntentDogovor = new Intent(context, MainActivity2.class);
            configIntentDogovor.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntentDogovor.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            configIntentDogovor.putExtra("add", "dogovor");
            PendingIntent pIntentDogovor = PendingIntent.getActivity(context, 3, configIntentDogovor, 0);
            widgetView.setOnClickPendingIntent(R.id.two, pIntentDogovor);


            Intent configIntentDumaut = new Intent(context, MainActivity2.class);
            configIntentDumaut.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntentDumaut.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            configIntentDumaut.putExtra("add", "dumaut");
            PendingIntent pIntentDumaut = PendingIntent.getActivity(context, 4, configIntentDumaut, 0);
            widgetView.setOnClickPendingIntent(R.id.three, pIntentDumaut);


            Intent configIntentOtmena = new Intent(context, MainActivity2.class);
            configIntentOtmena.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntentOtmena.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            configIntentOtmena.putExtra("add", "otmena");
            PendingIntent pIntentOtmena= PendingIntent.getActivity(context, 5, configIntentOtmena, 0);
            widgetView.setOnClickPendingIntent(R.id.four, pIntentOtmena);

            Intent configIntentCalc = new Intent(context, MainActivity2.class);
            configIntentCalc.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntentCalc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            configIntentCalc.putExtra("add", "calc");
            PendingIntent pIntentCalc= PendingIntent.getActivity(context, 6, configIntentCalc, 0);
            widgetView.setOnClickPendingIntent(R.id.six, pIntentCalc);

            if (configIntent.getAction().equals("ru.ralvaren.ceilings1c.widget.itemonclick")) {
                String id_zamer = UUID.randomUUID().toString();
                TodoObgect todo = new TodoObgect();
                todo.setId(id_zamer);
                todo.setIdZamershik(idUser);
                todo.setNameZamershik(userName);
                todo.setCod_1c("0");
                todo.setStatus("0");
                todo.setData(System.currentTimeMillis());
                configIntent.putExtra("tip", "zamer");
                configIntent.putExtra("ed", edenica);
                configIntent.putExtra("id", id_zamer);
                configIntent.putExtra("status",1);
                configIntent.putExtra("todo",todo);
            }
            // The buttons are pushed right away so they work before the list data arrives.
            appWidgetManager.updateAppWidget(widgetId, widgetView);

            // The list shows the company's measurements by address; the view is sent again once
            // they are loaded.
            FirebaseDatabase.getInstance().getReference().child("company").child(id).child("zamer")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // list2 is replaced, not appended to, and the address list is built
                            // alongside it, so index n in both refers to the same record. With
                            // several widgets, each callback overwrites list2 before its own
                            // setList reads it.
                            list2 = new ArrayList<>();
                            ArrayList<String> list = new ArrayList<>();
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                TodoObgect todo = snapshot.getValue(TodoObgect.class);
                                list2.add(todo);
                                list.add(todo.getAdres());
                            }
                            // setList must run after list2 is filled, since it reads the ids from
                            // it. The view is then sent again with the adapter and the click
                            // template.
                            setList(widgetView, context, widgetId, list);
                            setListClick(widgetView, context, widgetId);
                            appWidgetManager.updateAppWidget(widgetId, widgetView);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }
    }



    // Setup a PendingIntent to broadcast to this widget
    private void setListClick(RemoteViews remoteViews, Context context, int widgetId) {
        wId = widgetId;
        rv = remoteViews;
        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction(ACTION_ON_CLICK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Using the widget id as request code gives each widget its own broadcast PendingIntent.
        // The rows' fill-in intents are merged into this template, and that is how onReceive
        // receives the position and id extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                widgetId, intent, 0);
        remoteViews.setPendingIntentTemplate(R.id.list, pendingIntent);



    }

    private void setList(RemoteViews widgetView, Context context, int widgetId, ArrayList<String> list) {


        // MyService is handed the addresses under "data" and the ids under "ids". Both are in
        // list2 order, so position n in one matches position n in the other.
        Intent adapter = new Intent(context, MyService.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        adapter.putStringArrayListExtra("data", list);
        // The rows' object ids too: a row tap hands its id back to onReceive.
        ArrayList<String> ids = new ArrayList<>();
        for (TodoObgect todo : list2) ids.add(todo.getId());
        adapter.putStringArrayListExtra("ids", ids);
        widgetView.setRemoteAdapter(R.id.list, adapter);


    }

    /**
     * Same adapter setup as setList, but for the second list view, through MyService2 and without
     * ids.
     */
    private void setList2(RemoteViews widgetView, Context context, int widgetId, ArrayList<String> list) {

        Intent adapter = new Intent(context, MyService2.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        adapter.putStringArrayListExtra("data", list);
        widgetView.setRemoteAdapter(R.id.list2, adapter);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first so the standard widget broadcasts still reach onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
        // Only row-click broadcasts are handled here. A click with position -1 or no id is ignored
        // without any Firebase read.
        if (intent.getAction().equalsIgnoreCase(ACTION_ON_CLICK)) {
            final int position = intent.getIntExtra(ITEM_POSITION, -1);
            if (position != -1) {

                // The row's fill-in intent carries its object's id (this instance has no list2).
                // The card opens as the measurements list opens it: with the stored object, the
                // company's contract prefix and number.
                final String id = intent.getStringExtra("id");
                if (id != null) {
                    // goAsync keeps the broadcast alive after this method returns. Every path
                    // below calls finish on it: both cancellations, a missing record and the final
                    // activity start.
                    final PendingResult result = goAsync();
                    String idComp = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("IdCompany", "null");
                    // Both reads hang off the company node: first the record under zamer/<id>,
                    // then the company data under the child named company.
                    final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
                    ref.child("zamer").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot obgect) {
                            final TodoObgect todo = obgect.getValue(TodoObgect.class);
                            // A deleted or unknown record ends the broadcast without opening
                            // anything.
                            if (todo == null) {
                                result.finish();
                                return;
                            }
                            ref.child("company").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    TodoCompany company = dataSnapshot.getValue(TodoCompany.class);
                                    Intent i = new Intent(context, MeasurimentActivity2.class);
                                    i.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wId));
                                    i.putExtra("id", todo.getId());
                                    i.putExtra("todo", todo);
                                    i.putExtra("tip", "zamer");
                                    i.putExtra("status", 1);
                                    i.putExtra("pref", company != null ? company.getPreDogovor() : null);
                                    // Without company data, the prefix is null and the contract
                                    // number is 0.
                                    i.putExtra("nomer", company != null ? company.getDogovor() : 0);
                                    // Required because the activity is started from a receiver
                                    // context, which has no task of its own.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                    result.finish();
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    result.finish();
                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            result.finish();
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);



    }


}
