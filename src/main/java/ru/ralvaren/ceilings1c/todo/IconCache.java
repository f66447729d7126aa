/*
 * In-memory LRU cache of drawables keyed by string; because sizeOf is not overridden, maxSize
 * counts entries.
 */
package ru.ralvaren.ceilings1c.todo;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;

public class IconCache extends LruCache<String, Drawable> {

    public IconCache(int maxSize) {
        super(maxSize);
    }

    public Drawable getBitmapFromMemory(String key) {
        return get(key);
    }

    public void setBitmapToMemory(String key, Drawable drawable) {
        // Puts only when the key is absent, so an existing drawable is kept and not replaced.
        if (getBitmapFromMemory(key) == null) {
            put(key, drawable);
            Log.d("TEST", key + " добавлен в кэш");
        }
    }
}
