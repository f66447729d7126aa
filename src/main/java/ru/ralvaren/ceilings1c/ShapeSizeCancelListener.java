/*
 * Handles the cancel button of the shape-size dialog by clearing the ceiling type and hiding the
 * soft keyboard.
 */
package ru.ralvaren.ceilings1c;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

class ShapeSizeCancelListener implements DialogInterface.OnClickListener {
    final ShapeTypeListenerNew outer;

    final View convert;
    final AlertDialog.Builder alert;

    ShapeSizeCancelListener(ShapeTypeListenerNew outer, View convert, AlertDialog.Builder alert) {
        this.outer = outer;
        this.convert = convert;
        this.alert = alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null type, every Objects.equals check against a type name fails, so no shape is
        // left selected.
        outer.activity.todoCeiling.setTip(null);
        InputMethodManager inputMethodManager = (InputMethodManager) outer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the dialog's view, so the keyboard opened for its fields is closed.
        inputMethodManager.hideSoftInputFromWindow(convert.getWindowToken(), 0);
        alert.create();
    }
}
