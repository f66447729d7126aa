/*
 * A settings-screen entry whose dialog edits one integer count and three float values in "IdUser"
 * under ColUgol, SebUgol, MontUgol and ProUgol. onPrepareDialogBuilder inflates row_ugol, prefills
 * the fields from preferences and adds Save and Cancel buttons. Save parses all four fields before
 * writing anything. It stores the numbers and sets the "Ugol" flag only when every non-empty field
 * parses.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;

public class DialogDopUgol extends DialogPreference {

    /**
     * Used for inflation through an Activity cast, so the host must be an Activity.
     */
    private Context context;

    public DialogDopUgol(Context context) {
        super(context);
        this.context = context;
    }

    public DialogDopUgol(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The framework keeps no value for this key; the Save handler writes the four fields
        // itself.
        setPersistent(false);

        setDialogLayoutResource(R.layout.row_ugol);

    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Inflated separately from the layout set in the constructor; this copy is the one passed
        // to setView.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.row_ugol, null);

        final TextInputLayout totLayoutCol  = (TextInputLayout) view.findViewById(R.id.col);
        final TextInputLayout totLayoutSeb  = (TextInputLayout) view.findViewById(R.id.seb);
        final TextInputLayout totLayoutMont = (TextInputLayout) view.findViewById(R.id.mont);
        final TextInputLayout totLayoutPro  = (TextInputLayout) view.findViewById(R.id.pro);

        final EditText Ecol  = totLayoutCol.getEditText();
        final EditText Eseb  = totLayoutSeb.getEditText();
        final EditText Emont = totLayoutMont.getEditText();
        final EditText Epro  = totLayoutPro.getEditText();

        // Read once here and captured by the Save listener, so prefill and save use the same file.
        final SharedPreferences settings = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);

        // Prefill from stored values, with missing keys shown as 0.
        Eseb.setText(String.valueOf(settings.getFloat("SebUgol",0)));
        Emont.setText(String.valueOf(settings.getFloat("MontUgol",0)));
        Epro.setText(String.valueOf(settings.getFloat("ProUgol",0)));
        Ecol.setText(String.valueOf(settings.getInt("ColUgol",0)));

        builder.setView(view);

        builder.setTitle(R.string.dop_ugol);
        // Save handler: parse first, then write, so a failed parse leaves all stored keys
        // unchanged.
        builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // These zeros are what get stored for any field left empty.
                int Col = 0;
                float Seb = 0;
                float Mont = 0;
                float Pro = 0;
                // An empty field stores 0. Text that does not parse, such as "1.5" for the count,
                // stores nothing, not even the "Ugol" flag.
                try {
                    // Example: count "3", first float empty, second "2.5", third "1" gives Col 3,
                    // Seb 0, Mont 2.5, Pro 1. Count "1.5" makes Integer.parseInt throw, and the
                    // handler returns before any write.
                    if (Ecol.getText().length() != 0) {
                        Col = Integer.parseInt(Ecol.getText().toString());
                    }
                    if (Eseb.getText().length() != 0) {
                        Seb = Float.parseFloat(Eseb.getText().toString());
                    }
                    if (Emont.getText().length() != 0) {
                        Mont = Float.parseFloat(Emont.getText().toString());
                    }
                    if (Epro.getText().length() != 0) {
                        Pro = Float.parseFloat(Epro.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                // The flag and the four numbers are written in this order, each as its own edit
                // with apply().
                settings.edit().putBoolean("Ugol", true).apply();
                settings.edit().putInt("ColUgol",Col).apply();
                settings.edit().putFloat("SebUgol",Seb).apply();
                settings.edit().putFloat("MontUgol",Mont).apply();
                settings.edit().putFloat("ProUgol",Pro).apply();

                getDialog().dismiss();
            }
        });
        // Cancel discards the field edits; stored values stay as they were.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getDialog().dismiss();
            }
        });

        super.onPrepareDialogBuilder(builder);
    }

}
