/*
 * Keeps one static visibility flag that activityResume sets and activityPaused clears;
 * isActivityVisibole returns its last value, false before any resume.
 */
package ru.ralvaren.ceilings1c;

import android.app.Application;

public class MyApplication extends Application {

    private static boolean activityVisibole;

    public static boolean isActivityVisibole() {
        return activityVisibole;

    }
    public static void activityResume(){
        activityVisibole=true;

    }


    public static void activityPaused(){
        activityVisibole=false;

    }
}
