/*
 * Declares one static method that takes a Context and has an empty body.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.content.Context;

public class OtpravitXLSX {

    public static void praisBlankPolotno(Context context){
    }
}
