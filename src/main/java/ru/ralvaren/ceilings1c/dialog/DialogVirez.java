/*
 * Shows a preference dialog with three number fields whose values are kept as floats in the
 * "IdUser" shared preferences under SebVirez, MontVirez and ProVirez. The fields are filled from
 * those keys when the dialog is built. The save button parses them back and writes them together
 * with the boolean Virez set to true.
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

import ru.ralvaren.ceilings1c.R;

public class DialogVirez extends DialogPreference {
    private Context context;

    public DialogVirez(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this XML-inflation constructor disables the preference's own persistence and sets the
     * dialog layout; the one-argument form leaves both at their defaults.
     */
    public DialogVirez(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setPersistent(false);
        setDialogLayoutResource(R.layout.row_duga);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.row_duga, null);

        TextInputLayout textInputLayoutSeb = view.findViewById(R.id.seb);
        TextInputLayout textInputLayoutMont = view.findViewById(R.id.mont);
        TextInputLayout textInputLayoutPr = view.findViewById(R.id.pro);
        // Each TextInputLayout in row_duga is expected to wrap an EditText, since the results are
        // used without checks.
        final EditText Eseb = textInputLayoutSeb.getEditText();
        final EditText Emont = textInputLayoutMont.getEditText();
        final EditText Epro = textInputLayoutPr.getEditText();
        final SharedPreferences settings = ((Activity) context).getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        textInputLayoutSeb.setHint(context.getString(R.string.stoimost_vireza));
        textInputLayoutMont.setHint(context.getString(R.string.zp_montagnikov));
        textInputLayoutPr.setHint(context.getString(R.string.sale_of_cutout));
        // A missing key shows as "0.0".
        Eseb.setText(String.valueOf(settings.getFloat("SebVirez", 0.0F)));
        // A saved 150.5 shows as "150.5" and a saved 150 as "150.0", and both parse back to the
        // same float.
        Emont.setText(String.valueOf(settings.getFloat("MontVirez", 0.0F)));
        Epro.setText(String.valueOf(settings.getFloat("ProVirez", 0.0F)));

        builder.setView(view);
        builder.setTitle(R.string.calculation_of_the_cutout);
        // An empty field counts as 0, so saving with all fields cleared stores three zeros and
        // still sets Virez. Text that Float.parseFloat rejects, such as "12,5" with a comma,
        // leaves the try block before apply.
        builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("Virez", true);
                try {
                    float s = 0;
                    if (Eseb.getText().length() != 0) {
                        s = Float.parseFloat(Eseb.getText().toString());
                    }
                    // The flag and the three keys are written together in one edit.
                    editor.putFloat("SebVirez", s);
                    float m = 0;
                    if (Emont.getText().length() != 0) {
                        m = Float.parseFloat(Emont.getText().toString());
                    }
                    editor.putFloat("MontVirez", m);
                    float p = 0;
                    if (Epro.getText().length() != 0) {
                        p = Float.parseFloat(Epro.getText().toString());
                    }
                    editor.putFloat("ProVirez", p);
                    editor.apply();
                } catch (NumberFormatException e) {
                    // Nothing is saved when a field does not hold a number.
                }
                // The dialog closes on save whether or not the values were stored.
                getDialog().dismiss();
            }
        });
        // Cancel only closes the dialog; edits in the fields are discarded and nothing is written.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        });

        super.onPrepareDialogBuilder(builder);
    }
}
