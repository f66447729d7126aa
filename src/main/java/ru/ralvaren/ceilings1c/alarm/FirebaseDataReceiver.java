package ru.ralvaren.ceilings1c.alarm;

import android.content.SharedPreferences;

public class FirebaseDataReceiver {
    /**
     * The tag is 23 characters, the log tag length limit on older Android.
     */
    private static final String TAG = "MyFirebaseInstanceServi";

    public void onTokenRefresh() {
        SharedPreferences prefs = null;
        prefs.getString("IdUser", "null");
    }
}
