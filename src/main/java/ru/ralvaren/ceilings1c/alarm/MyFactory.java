package ru.ralvaren.ceilings1c.alarm;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.widget.MyWidgetProvider;

/**
 * Rows of the widget's list: one text row for each string of the binding intent's "data" list,
 * built by MyWidgetProvider.setList. A row tap fills in its position under ITEM_POSITION, and its
 * object's id from the "ids" list, for the provider's click template.
 */
public class MyFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final Intent intent;
    private ArrayList<String> data;

    MyFactory(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onCreate() {
        data = intent.getStringArrayListExtra("data");
    }

    @Override
    public void onDataSetChanged() {
        data = intent.getStringArrayListExtra("data");
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rView = new RemoteViews(context.getPackageName(), R.layout.widget_item);
        rView.setTextViewText(R.id.text, data.get(position));
        rView.setOnClickFillInIntent(R.id.text, new Intent().putExtra(MyWidgetProvider.ITEM_POSITION, position)
                .putExtra("id", intent.getStringArrayListExtra("ids").get(position)));
        return rView;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
