// Stand-in for the realtime database's read side: registers listeners on one path of the
// in-process tree (see LocalTree). The real service can't be had here.
package com.google.firebase.database;

public class Query {

    final LocalTree tree;
    final String[] segments;

    Query(LocalTree tree, String[] segments) {
        this.tree = tree;
        this.segments = segments;
    }

    /** Fires once soon with the current data, then on every change; returns the listener given. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.addValueListener(segments, checked(listener), false);
        return listener;
    }

    /** Fires once soon with the current data, then is dropped. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.addValueListener(segments, checked(listener), true);
    }

    /** Replays the existing children as added, then reports changes; returns the listener given. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        tree.addChildListener(segments, checked(listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.removeListener(segments, checked(listener));
    }

    public void removeEventListener(ChildEventListener listener) {
        tree.removeListener(segments, checked(listener));
    }

    /** Everything is local already. */
    public void keepSynced(boolean keepSynced) {
    }

    private static <L> L checked(L listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        return listener;
    }
}
