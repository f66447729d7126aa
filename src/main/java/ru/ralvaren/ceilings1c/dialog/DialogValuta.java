/*
 * Shows a preference dialog where the user enters a currency label for calculations and saves it
 * to the "IdUser" shared preferences under the key "Edenica". The current label is read when the
 * dialog is built and shown only as a hint, so the field starts empty.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import ru.ralvaren.ceilings1c.R;

public class DialogValuta extends DialogPreference {
    private Context context;

    public DialogValuta(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor, used when the preference is inflated from XML, turns off the
     * preference's own persistence and sets the dialog layout; the label is kept by hand in
     * "IdUser" instead.
     */
    public DialogValuta(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPersistent(false);
        setDialogLayoutResource(R.layout.edit_valuta);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // The context is cast to Activity, so this must be built from an Activity context.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_valuta, null);

        final SharedPreferences settings = ((Activity) context).getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        TextInputLayout textInputLayout = view.findViewById(R.id.layaut);

        final EditText edit = textInputLayout.getEditText();
        // The second argument is the label used when nothing has been saved yet.
        String valuta =  settings.getString("Edenica", " \u20bd");

        edit.setHint(valuta);
        builder.setTitle(context.getString(R.string.rashet_v));

        builder.setView(view);

        builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field keeps the current label, and text equal to it skips the write;
                // for example, pressing save without typing writes nothing.
                if (edit.getText().toString().length() != 0) {
                    if (!Objects.equals(valuta, edit.getText().toString())){
                        settings.edit().putString("Edenica", edit.getText().toString()).apply();
                    }
                }
                getDialog().dismiss();
            }
        });
        // Cancel closes the dialog without touching the stored label.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        });

        super.onPrepareDialogBuilder(builder);
    }
}
