/*
 * A settings-screen entry that opens a grid of theme choices and saves the chosen one. Each
 * swatch, and the new-theme text, writes an R.style id under "MyThem" in the private "IdUser"
 * preferences and then closes the dialog. The attribute constructor marks the entry non-persistent
 * and sets the layout. onPrepareDialogBuilder then inflates its own copy of that layout, wires the
 * click listeners and removes the stock buttons.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import ru.ralvaren.ceilings1c.R;

public class DialogColor extends DialogPreference {

    /**
     * Used to inflate the view and to open preferences. Both uses cast it to Activity, so the host
     * context must be an Activity or a ClassCastException follows.
     */
    private Context context;

    public DialogColor(Context context) {
        super(context);
        this.context = context;
    }

    public DialogColor(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The preference framework stores no value of its own for this entry; the choice goes
        // straight into "IdUser" under "MyThem".
        setPersistent(false);

        setDialogLayoutResource(R.layout.color);

    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // This copy is handed to the builder with setView below, so the swatches found here are
        // the ones the user sees.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.color, null);

        final CircleButton one     = (CircleButton) view.findViewById(R.id.one);
        final CircleButton twu     = (CircleButton) view.findViewById(R.id.twu);
        final CircleButton fri     = (CircleButton) view.findViewById(R.id.fri);
        final CircleButton fo      = (CircleButton) view.findViewById(R.id.fo);
        final CircleButton fiv     = (CircleButton) view.findViewById(R.id.fiv);
        final CircleButton six     = (CircleButton) view.findViewById(R.id.six);
        final CircleButton sev     = (CircleButton) view.findViewById(R.id.sev);
        final CircleButton wait    = (CircleButton) view.findViewById(R.id.wait);
        final TextView new_thema   =  view.findViewById(R.id.new_thema);

        // Same preferences file the other dialogs in this package read and write.
        final SharedPreferences settings = ((Activity)context).getSharedPreferences("IdUser", Context.MODE_PRIVATE);

        // Null labels leave the dialog without OK or Cancel buttons, so a choice is made by
        // tapping a swatch.
        builder.setPositiveButton(null,null);
        builder.setNegativeButton(null,null);

        builder.setView(view);

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is a style resource id, so any reader must compare it against
                // the R.style constants rather than a fixed number. apply() queues the write
                // before the dialog is dismissed.
                settings.edit().putInt("MyThem",R.style.AppThemeOne).apply();
                getDialog().dismiss();
            }
        });

        twu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem",R.style.AppThemeTwu).apply();
                getDialog().dismiss();
            }
        });

        fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem",R.style.AppThemeFri).apply();
                getDialog().dismiss();
            }
        });

        fo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem",R.style.AppThemeFo).apply();
                getDialog().dismiss();
            }
        });

        fiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem",R.style.AppThemeFiv).apply();
                getDialog().dismiss();
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem",R.style.AppThemeSix).apply();
                getDialog().dismiss();
            }
        });

        sev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem",R.style.AppThemeSev).apply();
                getDialog().dismiss();
            }
        });

        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem",R.style.AppThemeWait).apply();
                getDialog().dismiss();
            }
        });
        // new_thema is a plain TextView rather than a CircleButton, but it saves and dismisses the
        // same way as the swatches.
        new_thema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putInt("MyThem", R.style.AppThemeNew).apply();
                getDialog().dismiss();
            }
        });

        super.onPrepareDialogBuilder(builder);
    }


}
