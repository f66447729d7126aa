package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

/**
 * Handles the pick from CeilingActivityNew's shape list, as ShapeTypeListener does for
 * CeilingActivity. It sets the ceiling type, then opens the size dialog or, for a polygon, the
 * drawing screen. The dialog's widgets are served by ShapeRadiusSwitchListener,
 * ShapeVariantCheckListener, ShapeSizeSaveListener and ShapeSizeCancelListener, which read and
 * keep the fields below, so ov, rad, abS and the rest keep their last values when the dialog is
 * opened again.
 */
class ShapeTypeListenerNew implements DialogInterface.OnClickListener {
    String name;
    final CeilingActivityNew activity;
    final Intent intent;
    boolean ov, rad;
    int abR, bcR, acR;
    int abS, bcS;
    double ploshad, perimetr;

    ShapeTypeListenerNew(CeilingActivityNew activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Index order in the list: 0 oval, 1 triangle, 2 rectangle, 3 polygon.
        switch (i) {
            case 0:
                activity.todoCeiling.setTip("овал");
                dialog();
                break;
            case 1:
                activity.todoCeiling.setTip("треугольный");
                dialog();
                break;
            case 2:
                activity.todoCeiling.setTip("прямоугольный");
                dialog();
                break;
            case 3:
                activity.todoCeiling.setTip("многоугольный");
                // A polygon skips the size dialog; the drawing screen takes its sides.
                intent.putExtra("go", "go");
                activity.startActivity(intent);
                break;
        }
        // Stores only the type; the positive button of the size dialog saves again with the sizes.
        activity.save();
    }

    /**
     * One layout serves all three types. A rectangle hides the checkbox and the third field. A
     * triangle uses all three fields, and the checkbox marks it equilateral. An oval shows only
     * the first field until the checkbox turns on the second axis.
     */
    private void dialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View convert = activity.getLayoutInflater().inflate(R.layout.row_dialog, null);
        EditText AB = ((TextInputLayout) convert.findViewById(R.id.one)).getEditText();
        ImageView image = convert.findViewById(R.id.image);
        TextInputLayout bc = convert.findViewById(R.id.twu);
        EditText BC = bc.getEditText();
        TextInputLayout ac = convert.findViewById(R.id.fri);
        EditText AC = ac.getEditText();
        CheckBox check = convert.findViewById(R.id.checkbox);
        Switch aSwitch = convert.findViewById(R.id.checkR);
        if (Objects.equals(activity.todoCeiling.getTip(), "прямоугольный")) {
            check.setVisibility(View.GONE);
            ac.setVisibility(View.GONE);
            AB.setHint(activity.getString(R.string.ab_sm));
            BC.setHint(activity.getString(R.string.bc_sm));
            name = "Прямоугольный потолок";
            image.setImageDrawable(activity.getDrawable(R.drawable.rectang));
        }
        if (Objects.equals(activity.todoCeiling.getTip(), "треугольный")) {
            check.setText(activity.getString(R.string.ravnostoronni));
            AB.setHint(activity.getString(R.string.ab_sm));
            BC.setHint(activity.getString(R.string.bc_sm));
            AC.setHint(activity.getString(R.string.ac_sm));
            name = "Треугольный потолок";
            image.setImageDrawable(activity.getDrawable(R.drawable.treug));
        }
        if (Objects.equals(activity.todoCeiling.getTip(), "овал")) {
            check.setText(activity.getString(R.string.oval));
            aSwitch.setVisibility(View.VISIBLE);
            if (!rad) {
                AB.setHint("d,cm");
                BC.setHint("d2,cm");
            } else {
                AB.setHint("r,cm");
                BC.setHint("r2,cm");
            }
            bc.setVisibility(View.GONE);
            ac.setVisibility(View.GONE);
            // Until the checkbox adds the second axis the oval is a circle.
            name = "Круглый потолок";
            image.setImageDrawable(activity.getDrawable(R.drawable.civ));
        }
        aSwitch.setOnCheckedChangeListener(new ShapeRadiusSwitchListener(this, image, AB, BC, aSwitch));
        check.setOnCheckedChangeListener(new ShapeVariantCheckListener(this, BC, bc, image, AC));
        alert.setView(convert);
        alert.setTitle(name);
        alert.setPositiveButton(activity.getString(R.string.save), new ShapeSizeSaveListener(this, AB, BC, check, AC, aSwitch, convert));
        alert.setNegativeButton(activity.getString(R.string.cancel), new ShapeSizeCancelListener(this, convert, alert));
        alert.create();
        alert.show();
    }

    /**
     * Heron's formula, sides in cm give cm². Example: 3, 4, 5 → half-perimeter 6, area
     * √(3·6·2·1) = 6.
     */
    final double getArea(double a, double b, double c) {
        double halfp = (a + b + c) / 2.0;
        return Math.sqrt((halfp - a) * halfp * (halfp - b) * (halfp - c));
    }
}
