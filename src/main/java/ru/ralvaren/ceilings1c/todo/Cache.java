package ru.ralvaren.ceilings1c.todo;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of avatars and thumbnails, keyed by a user, company, item or photo id.
 * It lives as long as the process and holds up to an eighth of the heap; the least recently used
 * bitmaps are dropped first. LruCache throws on a null key or value.
 */
public class Cache {

    private static Cache instance;
    private final LruCache<String, Bitmap> lru;

    private Cache() {
        // Size in kilobytes: an eighth of the memory the VM may use.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        lru = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public LruCache<String, Bitmap> getLru() {
        return lru;
    }
}
