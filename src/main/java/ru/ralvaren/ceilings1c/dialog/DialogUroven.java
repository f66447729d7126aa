/*
 * Preference dialog that edits the three level-transition prices, cost, installer pay and sale,
 * kept as floats in the "IdUser" SharedPreferences file. onPrepareDialogBuilder fills the fields
 * from stored values and wires save and cancel. Save parses all three fields before storing
 * anything, then writes the values together with a true Uroven flag. The context must be an
 * Activity because it is cast for the inflater and the preferences.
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

public class DialogUroven extends DialogPreference {
    private Context context;
    public DialogUroven(Context context) {
        super(context);
        this.context=context;
    }
    public DialogUroven(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setPersistent(false);
        setDialogLayoutResource(R.layout.row_duga);
    }
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.row_duga, null);
        final TextInputLayout seb = dialogView.findViewById(R.id.seb);
        final TextInputLayout mont = dialogView.findViewById(R.id.mont);
        final TextInputLayout pro = dialogView.findViewById(R.id.pro);
        final EditText Eseb = seb.getEditText();
        final EditText Emont = mont.getEditText();
        final EditText Epro = pro.getEditText();
        // Same preferences file as the rounding dialog; the four Uroven keys are read here and
        // written only by this dialog's save button.
        final SharedPreferences settings = ((Activity) context).getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        seb.setHint(context.getString(R.string.the_cost_of_the_level));
        mont.setHint(context.getString(R.string.zp_montagnika));
        pro.setHint(context.getString(R.string.sale_level));
        // An unset value shows "0.0".
        Eseb.setText(String.valueOf(settings.getFloat("SebUroven",0)));
        Emont.setText(String.valueOf(settings.getFloat("MontUroven",0)));
        Epro.setText(String.valueOf(settings.getFloat("ProUroven",0)));
        builder.setView(dialogView);
        builder.setTitle(context.getString(R.string.calculation_of_the_level_transition));
        builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Saving sets the Uroven flag. Any empty field is stored as 0, and non-empty
                // text must parse as a float, otherwise nothing is stored. Cancel leaves all
                // four keys untouched.
                float s;
                float m;
                float p;
                // All three fields are parsed before any write, so one bad entry leaves every key
                // unchanged. For example, "120", "" and "300" give s=120, m=0 and p=300, while
                // "12a" in any field returns without saving.
                try {
                    if (Eseb.getText().length()!=0){
                        s = Float.parseFloat (Eseb.getText().toString());
                    }else {s=0;}
                    if (Emont.getText().length()!=0){
                        m = Float.parseFloat (Emont.getText().toString());
                    }else {m=0;}
                    if (Epro.getText().length()!=0){
                        p = Float.parseFloat (Epro.getText().toString());
                    }else {p=0;}
                } catch (NumberFormatException e) {
                    return;
                }
                // Each key is written with its own apply call; the flag is set before the prices.
                settings.edit().putBoolean("Uroven",true).apply();
                settings.edit().putFloat( "SebUroven",s).apply();

                settings.edit().putFloat( "MontUroven",m).apply();
                settings.edit().putFloat( "ProUroven",p).apply();
                getDialog().dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
              
                getDialog().dismiss();
            }
        });
        super.onPrepareDialogBuilder(builder);
    }
 }
