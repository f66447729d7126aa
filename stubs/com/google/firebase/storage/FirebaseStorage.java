// Stand-in for the cloud file storage service: objects are files under the app's own files
// folder (filesDir/storage/<path>). The real service can't be had here.
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The running application, found without being handed a Context (works on devices and in Robolectric). */
    static Context appContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** Looked up on every use, so each (test) application gets its own folder. */
    static File rootFolder() {
        Context context = appContext();
        File base = context != null ? context.getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "storage");
    }
}
