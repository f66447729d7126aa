package ru.ralvaren.ceilings1c.alarm;

import android.content.Context;
import android.content.Intent;

/**
 * Rows of the widget's second list (R.id.list2, filled by MyWidgetProvider.setList2): the same
 * rows as MyFactory.
 */
public class MyFactory2 extends MyFactory {
    MyFactory2(Context context, Intent intent) {
        super(context, intent);
    }
}
