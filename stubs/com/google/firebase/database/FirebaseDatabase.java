// Stand-in for the cloud realtime database: an in-process JSON tree with live listeners.
// The real service can't be had here.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final LocalTree tree = new LocalTree();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Nothing to connect to: the tree lives in this process. */
    public void goOnline() {
    }

    /** For tests: empties the whole tree and drops every listener, including pending callbacks. */
    public static void resetForTests() {
        getInstance().tree.clear();
    }
}
