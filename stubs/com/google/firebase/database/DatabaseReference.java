// Stand-in for the realtime database's reference: a path into the in-process tree that can be
// written. The real service can't be had here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {

    DatabaseReference(LocalTree tree, String[] segments) {
        super(tree, segments);
    }

    /** A path below this one; '/' separates segments. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("child path must not be null");
        }
        String[] more = LocalTree.split(pathString);
        String[] all = new String[segments.length + more.length];
        System.arraycopy(segments, 0, all, 0, segments.length);
        System.arraycopy(more, 0, all, segments.length, more.length);
        return new DatabaseReference(tree, all);
    }

    /** Stores a copy of the value (beans, maps and lists become nodes); null removes. */
    public Task<Void> setValue(Object value) {
        tree.write(segments, TreeMapper.toTree(value));
        return done();
    }

    public Task<Void> removeValue() {
        tree.write(segments, null);
        return done();
    }

    public void runTransaction(Transaction.Handler handler) {
        tree.transact(segments, handler);
    }

    @Override
    public String toString() {
        return "local-db:/" + LocalTree.join(segments);
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
