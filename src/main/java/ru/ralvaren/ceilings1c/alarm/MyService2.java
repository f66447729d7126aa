/*
 * A RemoteViewsService whose onGetViewFactory returns a new MyFactory2, built from the application
 * context and the requesting intent.
 */
package ru.ralvaren.ceilings1c.alarm;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyService2 extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyFactory2(getApplicationContext(), intent);
    }
}
