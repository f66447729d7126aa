/*
 * Builds an alert dialog for the values stored under ColUgol, SebUgol, MontUgol and ProUgol in
 * "IdUser", shown with Save and No buttons. onCreateDialog inflates row_ugol and prefills each
 * field from preferences. Its click handler only prints which button was pressed, so edits made
 * here are not written back. The same keys are written by DialogDopUgol.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;

public class DialogDUgol extends DialogFragment implements DialogInterface.OnClickListener {


    /**
     * Set in onCreateDialog from getActivity(), so it is only valid once the dialog has been
     * created.
     */
    private Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        View view        = getActivity().getLayoutInflater().inflate(R.layout.row_ugol, null);
        adb.setTitle(R.string.dop_ugol);
        adb.setPositiveButton(R.string.save, this);
        adb.setNegativeButton(R.string.no, this);
        adb.setView(view);


        // Each TextInputLayout must wrap an EditText, or getEditText() returns null and the
        // setText calls below throw.
        TextInputLayout totLayoutCol  = (TextInputLayout) view.findViewById(R.id.col);
        TextInputLayout totLayoutSeb  = (TextInputLayout) view.findViewById(R.id.seb);
        TextInputLayout totLayoutMont = (TextInputLayout) view.findViewById(R.id.mont);
        TextInputLayout totLayoutPro  = (TextInputLayout) view.findViewById(R.id.pro);

        EditText Ecol = totLayoutCol.getEditText();
        EditText Eseb = totLayoutSeb.getEditText();
        EditText Emont = totLayoutMont.getEditText();
        EditText Epro = totLayoutPro.getEditText();

        context = getActivity();
        final SharedPreferences settings = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);

        // Missing keys show 0.0.
        Eseb.setText(String.valueOf(settings.getFloat("SebUgol",0)));
        Emont.setText(String.valueOf(settings.getFloat("MontUgol",0)));
        Epro.setText(String.valueOf(settings.getFloat("ProUgol",0)));
        // ColUgol is read with getInt, matching the putInt in DialogDopUgol. If the key were
        // stored as another type, SharedPreferences would throw ClassCastException.
        Ecol.setText(String.valueOf(settings.getInt("ColUgol",0)));


        return adb.create();
    }

    /**
     * Maps the pressed button to a string id: positive gives yes, negative gives no. Any other
     * value leaves i at 0, and because generated resource ids are positive, the i > 0 check skips
     * printing for those cases.
     */
    public void onClick(DialogInterface dialog, int which) {
        int i = 0;
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                i = R.string.yes;
                break;
            case Dialog.BUTTON_NEGATIVE:
                i = R.string.no;
                break;
            default:
                break;
        }
        if (i > 0)
            System.out.println("Dialog : " + getResources().getString(i));
    }

    /**
     * Only delegates to the base class; no extra dismiss handling.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


}
