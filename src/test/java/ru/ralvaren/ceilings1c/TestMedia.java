/*
 * Records each MediaStore insert with its values and backs the new item with a cache file, so a
 * test can check both what the app asked to save and the bytes it wrote. install must run before
 * the code under test inserts: it empties the shared record and registers the provider under the
 * "media" authority. insert checks the MIME type, numbers the item and attaches stream suppliers
 * to the Robolectric resolver. text reads the file back, and the remaining overrides do nothing.
 */
package ru.ralvaren.ceilings1c;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MediaStore over plain files, for the tests: inserts are kept with their values. Like the host's,
 * it refuses a MIME type that isn't registered, such as "image/jpg" or a wildcard.
 */
public class TestMedia extends ContentProvider {
    /**
     * Static, so it outlives a single test until install clears it; insertion order is kept.
     */
    public static final Map<Uri, ContentValues> inserts = new LinkedHashMap<>();

    /** A fresh MediaStore for this test. */
    public static void install() {
        inserts.clear();
        Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    public static File file(Uri uri) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + ContentUris.parseId(uri));
    }

    public static String text(Uri uri) throws IOException {
        // Throws IOException if nothing was ever written for this uri.
        return new String(Files.readAllBytes(file(uri).toPath()), "UTF-8");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        // A missing MIME type passes; only a type that MimeTypeMap doesn't know throws, and it
        // throws before anything is recorded.
        if (mime != null && !MimeTypeMap.getSingleton().hasMimeType(mime)) {
            throw new IllegalArgumentException("Unsupported MIME type " + mime);
        }
        // Ids follow the count: the third insert after install gets id 3 and the file "media-3".
        Uri item = ContentUris.withAppendedId(uri, inserts.size() + 1);
        inserts.put(item, values);
        File file = file(item);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Each open makes a new FileOutputStream, which empties the file, so a second write
        // replaces the first.
        resolver.registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        resolver.registerInputStreamSupplier(item, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
