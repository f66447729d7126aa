/*
 * A settings-screen entry whose dialog edits three float values in "IdUser" under SebDuga,
 * MontDuga and ProDuga. The fields are prefilled from preferences, and Save sets the "Duga" flag
 * and then writes each value. Each field is handled on its own: empty stores 0, parseable text
 * stores the number, and anything else keeps the current stored value through parseOr. As a
 * result, one bad field does not block the others, unlike DialogDopUgol.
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

public class DialogDuga extends DialogPreference {


    /**
     * Cast to Activity for both inflation and preferences, so the host must be an Activity.
     */
    private Context context;

    public DialogDuga(Context context) {
        super(context);
        this.context = context;
    }

    public DialogDuga(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The framework stores nothing for this key; the Save handler writes the three floats
        // directly.
        setPersistent(false);

        setDialogLayoutResource(R.layout.row_duga);

    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // The copy inflated here is the one shown, via setView below.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.row_duga, null);

        final TextInputLayout totLayoutSeb  = (TextInputLayout) view.findViewById(R.id.seb);
        final TextInputLayout totLayoutMont = (TextInputLayout) view.findViewById(R.id.mont);
        final TextInputLayout totLayoutPro  = (TextInputLayout) view.findViewById(R.id.pro);

        final EditText Eseb  = totLayoutSeb.getEditText();
        final EditText Emont = totLayoutMont.getEditText();
        final EditText Epro  = totLayoutPro.getEditText();

        final SharedPreferences settings = ((Activity)context).getSharedPreferences("IdUser", Context.MODE_PRIVATE);

        // Missing keys show 0.0.
        Eseb.setText(String.valueOf(settings.getFloat("SebDuga",0)));
        Emont.setText(String.valueOf(settings.getFloat("MontDuga",0)));
        Epro.setText(String.valueOf(settings.getFloat("ProDuga",0)));

        builder.setView(view);

        builder.setTitle(R.string.duga_rashet);
        builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The "Duga" flag is written on every save.
                settings.edit().putBoolean("Duga", true).apply();
                // These defaults are written when a field is empty, overwriting any earlier stored
                // value.
                float Seb = 0;
                float Mont = 0;
                float Pro = 0;

                // An empty field stores 0. Non-numeric text keeps the value already stored.
                if (Eseb.getText().length() != 0) {
                    // Example: SebDuga is stored as 4.0 and the field reads "4,5".
                    // Float.parseFloat rejects the comma, so parseOr returns 4.0, and 4.0 is
                    // written back.
                    Seb = parseOr(Eseb, settings.getFloat("SebDuga", 0));
                }
                // Written even when the field was empty, which resets the key to 0.
                settings.edit().putFloat("SebDuga",Seb).apply();

                if (Emont.getText().length() != 0) {
                    Mont = parseOr(Emont, settings.getFloat("MontDuga", 0));
                }
                settings.edit().putFloat("MontDuga",Mont).apply();

                if (Epro.getText().length() != 0) {
                    Pro = parseOr(Epro, settings.getFloat("ProDuga", 0));
                }
                settings.edit().putFloat("ProDuga",Pro).apply();

                getDialog().dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getDialog().dismiss();
            }
        });

        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Returns the parsed field text, or fallback when parsing throws NumberFormatException.
     * Float.parseFloat ignores leading and trailing whitespace and also accepts forms such as
     * "NaN" and "Infinity", which are stored as given.
     */
    private static float parseOr(EditText field, float fallback) {
        try {
            return Float.parseFloat(field.getText().toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

}
