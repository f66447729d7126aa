/*
 * Preference dialog that edits two rounding values, OkrugBaget and OkrugPlint, kept as floats in
 * the "IdUser" SharedPreferences file. onPrepareDialogBuilder loads both values into text fields
 * and installs save and cancel buttons. Save writes each value on its own, and cancel only
 * dismisses. The context must be an Activity because it is cast for the inflater and the
 * preferences.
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

public class DialogPerimetr extends DialogPreference {
    private Context context;
    public DialogPerimetr(Context context) {
        super(context);
        this.context=context;
    }
    public DialogPerimetr(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setPersistent(false);
        setDialogLayoutResource(R.layout.row_okruglenie);
    }
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.row_okruglenie, null);

        final SharedPreferences settings = ((Activity) context).getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        final TextInputLayout lBag = dialogView.findViewById(R.id.bagget);
        final TextInputLayout lPlint = dialogView.findViewById(R.id.plinth);
        final EditText edBag = lBag.getEditText();
        final EditText edPlint = lPlint.getEditText();
        // A stored 0, which is also the default when the key is missing, leaves the field empty
        // instead of showing "0.0".
        final float bagetF = settings.getFloat("OkrugBaget",0);
        final float plintF = settings.getFloat("OkrugPlint",0);
        if (bagetF !=0){
            edBag.setText(String.valueOf(bagetF));
        }
        if (plintF !=0){
            edPlint.setText(String.valueOf(plintF));
        }
        builder.setView(dialogView);
        builder.setTitle(R.string.rounding_the_perimeter);
        builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    // A value is written only when the field has text that parses and differs from
                    // the loaded one. For example, a stored 0.5 with "0.5" entered is not
                    // rewritten. Text that does not parse is skipped without touching that key,
                    // and the other field is still handled.
                    if (edBag.length()!=0&&Float.parseFloat (edBag.getText().toString())!=bagetF){
                        settings.edit().putFloat( "OkrugBaget",Float.parseFloat (edBag.getText().toString())).apply();
                    }
                } catch (NumberFormatException ignored) {
                }
                try {
                    if (edPlint.length()!=0&&Float.parseFloat (edPlint.getText().toString())!=plintF){
                        settings.edit().putFloat( "OkrugPlint",Float.parseFloat (edPlint.getText().toString())).apply();
                    }
                } catch (NumberFormatException ignored) {
                }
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
