package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Read-only ceiling drawing, the same as DrawV.
 */
public class DrawVNew extends DrawV {

    public DrawVNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
