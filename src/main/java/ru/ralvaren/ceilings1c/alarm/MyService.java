/*
 * A RemoteViewsService whose onGetViewFactory returns a new MyFactory, built from the application
 * context and the requesting intent.
 */
package ru.ralvaren.ceilings1c.alarm;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyFactory(getApplicationContext(), intent);
    }
}
