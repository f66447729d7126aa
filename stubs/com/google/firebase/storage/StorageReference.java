// Stand-in for the cloud file storage service's reference: a path to a local file under
// FirebaseStorage's folder. Uploads write the file, the download URL is its file: Uri.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each object is a file, and every call does its work at once on the calling thread, so the tasks
 * it returns are already finished. Firebase Storage instead transfers data over the network in the
 * background and completes its tasks later.
 */
public class StorageReference {

    private final String path; // segments joined by '/', "" for the root

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : pathString.split("/")) {
            if (s.isEmpty()) {
                continue;
            }
            if (s.equals(".") || s.equals("..")) {
                throw new IllegalArgumentException("Invalid path segment: " + s);
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(s);
        }
        return new StorageReference(sb.toString());
    }

    /** Stores the bytes, replacing any earlier object at this path. */
    public UploadTask putBytes(byte[] bytes) {
        try {
            OutputStream out = openForWrite();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return new UploadTask(null);
        } catch (IOException | RuntimeException e) {
            return new UploadTask(e);
        }
    }

    /** Copies the content behind a file: or content: Uri, replacing any earlier object at this path. */
    public UploadTask putFile(Uri uri) {
        try {
            InputStream in;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                Context context = FirebaseStorage.appContext();
                if (context == null) {
                    throw new IOException("No application to read " + uri);
                }
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException(uri.toString());
                }
            }
            try {
                OutputStream out = openForWrite();
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return new UploadTask(null);
        } catch (IOException | RuntimeException e) {
            return new UploadTask(e);
        }
    }

    /** A file: Uri of the stored object; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        if (file.isFile()) {
            source.setResult(Uri.fromFile(file));
        } else {
            // Fails with FileNotFoundException here and in delete(), where Firebase Storage fails
            // with a StorageException for an object that is not found.
            source.setException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return source.getTask();
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        File file = file();
        if (file.isFile() && file.delete()) {
            source.setResult(null);
        } else {
            source.setException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return source.getTask();
    }

    @Override
    public String toString() {
        // The bucket is always the fixed name "local", where Firebase Storage puts the app's own
        // bucket name here.
        return "gs://local/" + path;
    }

    private File file() {
        return new File(FirebaseStorage.rootFolder(), path);
    }

    private OutputStream openForWrite() throws IOException {
        if (path.isEmpty()) {
            throw new IOException("Cannot store an object at the root");
        }
        File file = file();
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        return new FileOutputStream(file);
    }
}
