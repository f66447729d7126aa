/*
 * Settings-screen preference whose dialog body is the vibor_otpravka layout. The dialog has no
 * positive or negative buttons. Nothing is stored in preferences. The context must be an Activity,
 * since onPrepareDialogBuilder casts it.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import ru.ralvaren.ceilings1c.R;

public class DialogOtpravka extends DialogPreference {
      private Context context;
      public DialogOtpravka(Context context) {
        super(context);
        this.context=context;
      }
      /**
       * Stores the context, which onPrepareDialogBuilder casts to Activity.
       */
      public DialogOtpravka(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setPersistent(false);
        setDialogLayoutResource(R.layout.color);
    }
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.vibor_otpravka, null);

        ((Activity) context).getSharedPreferences("IdUser", Context.MODE_PRIVATE);

        // Null labels and listeners remove the preference's default OK and Cancel buttons, so only
        // the inflated view is shown.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setView(dialogView);
        super.onPrepareDialogBuilder(builder);
    }
 }
