/*
 * An AndroidX DialogFragment whose view is the dialog_montag layout with two clickable views. Each
 * click logs the clicked button's label under "myLogs" and dismisses the dialog. The dismiss and
 * cancel callbacks also log before or after calling the base class.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class DialogMontag extends DialogFragment implements View.OnClickListener {

    final String LOG_TAG = "myLogs";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, layout parameters on the root of dialog_montag are not applied.
        View v = inflater.inflate(R.layout.dialog_montag, null);

        v.findViewById(R.id.add).setOnClickListener(this);
        v.findViewById(R.id.button).setOnClickListener(this);

        return v;
    }

    public void onClick(View v) {
        // Both clickable views are cast to Button here, so the add and button ids must be Buttons
        // or a ClassCastException is thrown.
        Log.d(LOG_TAG, "Dialog 1: " + ((Button) v).getText());
        // Закрываем диалог
        dismiss();
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(LOG_TAG, "Dialog 1: onDismiss");
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(LOG_TAG, "Dialog 1: onCancel");
    }

    public void show(FragmentManager fragmentManager, TodoObgect objCheck) {
    }
}
