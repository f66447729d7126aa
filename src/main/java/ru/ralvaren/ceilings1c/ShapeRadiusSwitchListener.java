/*
 * Reacts to the radius/diameter switch of the round and oval ceiling dialog. It swaps the picture,
 * the input hints and the switch label, and records the choice in outer.rad. The picture also
 * depends on outer.ov, so it stays consistent with whatever ShapeVariantCheckListener last chose.
 */
package ru.ralvaren.ceilings1c;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

class ShapeRadiusSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ShapeTypeListenerNew outer;
    final ImageView image;
    final EditText AB;
    final EditText BC;
    final Switch aSwitch;

    ShapeRadiusSwitchListener(ShapeTypeListenerNew outer, ImageView image, EditText AB, EditText BC, Switch aSwitch) {
        this.outer = outer;
        this.image = image;
        this.AB = AB;
        this.BC = BC;
        this.aSwitch = aSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (!outer.ov) {
                image.setImageDrawable(outer.activity.getDrawable(R.drawable.cir));
            } else {
                image.setImageDrawable(outer.activity.getDrawable(R.drawable.cirov));
            }

            // ShapeSizeSaveListener reads this flag: true means AB and BC are radii and are used
            // as entered, false means they are diameters and get halved.
            outer.rad = true;
            AB.setHint("r,cm");
            BC.setHint("r2,cm");
            aSwitch.setText(outer.activity.getString(R.string.radius));
        } else {
            AB.setHint("d,cm");
            BC.setHint("d2,cm");
            if (!outer.ov) {
                image.setImageDrawable(outer.activity.getDrawable(R.drawable.civ));
            } else {
                image.setImageDrawable(outer.activity.getDrawable(R.drawable.civov));
            }

            outer.rad = false;
            aSwitch.setText(outer.activity.getString(R.string.diametr_sm));
        }

    }
}
