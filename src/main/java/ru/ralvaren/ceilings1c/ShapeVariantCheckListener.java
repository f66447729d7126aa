/*
 * Reacts to the shape-variant check box. For an oval type it switches between a circle and an
 * oval; for a triangular type it switches between an equilateral triangle and one with three
 * entered sides. It sets outer.ov and outer.name and picks the picture from outer.rad, so the
 * picture agrees with ShapeRadiusSwitchListener, which reads outer.ov in turn.
 */
package ru.ralvaren.ceilings1c;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

class ShapeVariantCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShapeTypeListenerNew outer;
    final EditText BC;
    final TextInputLayout bc;

    final ImageView image;
    final EditText AC;

    ShapeVariantCheckListener(ShapeTypeListenerNew outer, EditText BC, TextInputLayout bc, ImageView image, EditText AC) {
        this.outer = outer;
        this.BC = BC;
        this.bc = bc;
        this.image = image;
        this.AC = AC;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (Objects.equals(outer.activity.todoCeiling.getTip(), "овал")) {
                // Shows the second dimension; ShapeSizeSaveListener takes BC as the second
                // diameter or radius.
                this.bc.setVisibility(View.VISIBLE);
                outer.name = "Овальный потолок";
                if (!outer.rad) {
                    image.setImageDrawable(outer.activity.getDrawable(R.drawable.civov));
                } else {
                    image.setImageDrawable(outer.activity.getDrawable(R.drawable.cirov));
                }

                outer.ov = true;
            }

            if (Objects.equals(outer.activity.todoCeiling.getTip(), "треугольный")) {
                // Only AB is needed, because ShapeSizeSaveListener copies it to all three sides
                // while the box is checked.
                BC.setVisibility(View.GONE);
                AC.setVisibility(View.GONE);
                image.setImageDrawable(outer.activity.getDrawable(R.drawable.treugpr));
            }
        } else {
            if (Objects.equals(outer.activity.todoCeiling.getTip(), "овал")) {
                // Hiding the layout does not clear BC, so text left there is still read as the
                // second size on save.
                bc.setVisibility(View.GONE);
                outer.name = "Круглый потолок";
                if (!outer.rad) {
                    image.setImageDrawable(outer.activity.getDrawable(R.drawable.civ));
                } else {
                    image.setImageDrawable(outer.activity.getDrawable(R.drawable.cir));
                }

                outer.ov = false;
            }

            if (Objects.equals(outer.activity.todoCeiling.getTip(), "треугольный")) {
                BC.setVisibility(View.VISIBLE);
                AC.setVisibility(View.VISIBLE);
                image.setImageDrawable(outer.activity.getDrawable(R.drawable.treug));
            }
        }

    }
}
