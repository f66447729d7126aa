package ru.ralvaren.ceilings1c.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.FirebaseDatabase;

public class FirebaseDataReceiver {
    /**
     * The tag is 23 characters, the log tag length limit on older Android.
     */
    private static final String TAG = "MyFirebaseInstanceServi";
    private final Context context;

    public FirebaseDataReceiver(Context context) {
        this.context = context;
    }

    /**
     * Starts the watcher of new measurements: a ChildListener on company/<IdCompany>/zamer for the
     * signed-in user, which schedules its notices through AlarmHelper.
     */
    public void onTokenRefresh() {
        SharedPreferences prefs = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        String idd = prefs.getString("IdUser", "null");
        String iddComp = prefs.getString("IdCompany", "null");
        AlarmHelper.getInstance().init(context);
        FirebaseDatabase.getInstance().getReference().child("company").child(iddComp).child("zamer")
                .addChildEventListener(new ChildListener(this, idd, iddComp));
    }
}
