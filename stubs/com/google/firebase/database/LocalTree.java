// Part of the stand-in for the cloud realtime database (the real service can't be had here):
// the stored JSON tree and its listeners. Nodes are Map<String,Object> (never empty) or
// String/Long/Double/Boolean leaves. A stored map is never changed again: a write copies the
// maps along its path, so old and new trees can be compared and snapshots stay valid.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the whole database as one root reference guarded by lock. A write swaps in a rebuilt root
 * and, still under the lock, compares old and new nodes at each path that has a lasting listener.
 * It then posts the resulting callbacks to the main thread. Each posted callback checks its
 * registration's active flag, so removing a listener or clearing the tree also silences callbacks
 * already queued.
 */
final class LocalTree {

    /** Key order of the real database: 32-bit integer keys first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final class Registration {
        final String[] segments;
        final Object listener;
        final boolean once;
        volatile boolean active = true;

        Registration(String[] segments, Object listener, boolean once) {
            this.segments = segments;
            this.listener = listener;
            this.once = once;
        }
    }

    private final Object lock = new Object();
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    // ---- paths and keys ----

    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    static String join(String[] segments) {
        StringBuilder sb = new StringBuilder();
        for (String s : segments) {
            sb.append('/').append(s);
        }
        return sb.toString();
    }

    /** The key as an int if it is written as a canonical 32-bit integer, else null. */
    static Integer intKey(String key) {
        int n = key.length();
        if (n == 0 || n > 11) {
            return null;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == n || (key.charAt(start) == '0' && n > start + 1) || key.equals("-0")) {
            return null;
        }
        for (int i = start; i < n; i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
        }
        long v = Long.parseLong(key);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    static List<String> sortedKeys(Map<String, Object> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    static Object at(Object node, String[] segments) {
        for (String s : segments) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    /** A copy of {@code node} with {@code value} at the path from index i; null where nothing is left. */
    private static Object replace(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>(children(node));
        Object child = replace(copy.get(segments[i]), segments, i + 1, value);
        if (child == null) {
            copy.remove(segments[i]);
        } else {
            copy.put(segments[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static String lastKey(String[] segments) {
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    // ---- reads and writes ----

    void write(String[] segments, Object value) {
        List<Runnable> events = new ArrayList<>();
        synchronized (lock) {
            Object oldRoot = root;
            if (Objects.equals(at(oldRoot, segments), value)) {
                return; // the real database stays silent when nothing changes
            }
            Object newRoot = replace(oldRoot, segments, 0, value);
            root = newRoot;
            for (Registration r : registrations) {
                if (!r.once) {
                    changeEvents(r, at(oldRoot, r.segments), at(newRoot, r.segments), events);
                }
            }
        }
        for (Runnable e : events) {
            post(e);
        }
    }

    /** Runs a transaction's handler on the stored node and writes what it leaves, as one step. */
    void transact(final String[] segments, final Transaction.Handler handler) {
        final Object node;
        synchronized (lock) {
            // The handler runs once, on the calling thread and under the lock, and its result is
            // written straight away. The real database runs transactions asynchronously and may
            // call doTransaction several times when the server's value differs.
            write(segments, handler.doTransaction(new MutableData(at(root, segments))).node);
            node = at(root, segments);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Completion is always reported as committed with no error, whereas the real
                // database reports false for an aborted transaction.
                handler.onComplete(null, true, new DataSnapshot(lastKey(segments), node));
            }
        });
    }

    void clear() {
        synchronized (lock) {
            root = null;
            for (Registration r : registrations) {
                r.active = false;
            }
            registrations.clear();
        }
    }

    // ---- listeners ----

    void addValueListener(String[] segments, final ValueEventListener listener, boolean once) {
        final Registration r = new Registration(segments, listener, once);
        final Object node;
        synchronized (lock) {
            registrations.add(r);
            node = at(root, segments);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!r.active) {
                    return;
                }
                if (r.once) {
                    unregister(r);
                }
                listener.onDataChange(new DataSnapshot(lastKey(r.segments), node));
            }
        });
    }

    void addChildListener(String[] segments, final ChildEventListener listener) {
        final Registration r = new Registration(segments, listener, false);
        final Map<String, Object> existing;
        synchronized (lock) {
            registrations.add(r);
            existing = children(at(root, segments));
        }
        post(new Runnable() {
            @Override
            public void run() {
                String previous = null;
                for (String key : sortedKeys(existing)) {
                    if (!r.active) {
                        return;
                    }
                    listener.onChildAdded(new DataSnapshot(key, existing.get(key)), previous);
                    previous = key;
                }
            }
        });
    }

    /** Drops every registration of this listener object on this path; unknown ones are ignored. */
    void removeListener(String[] segments, Object listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if (r.listener == listener && Arrays.equals(r.segments, segments)) {
                    r.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private void unregister(Registration r) {
        synchronized (lock) {
            r.active = false;
            registrations.remove(r);
        }
    }

    private static void changeEvents(final Registration r, Object before, final Object after,
                                     List<Runnable> events) {
        if (Objects.equals(before, after)) {
            return;
        }
        if (r.listener instanceof ValueEventListener) {
            final ValueEventListener l = (ValueEventListener) r.listener;
            events.add(new Runnable() {
                @Override
                public void run() {
                    if (r.active) {
                        l.onDataChange(new DataSnapshot(lastKey(r.segments), after));
                    }
                }
            });
            return;
        }
        final ChildEventListener l = (ChildEventListener) r.listener;
        final Map<String, Object> oldKids = children(before);
        final Map<String, Object> newKids = children(after);
        for (final String key : sortedKeys(oldKids)) {
            if (!newKids.containsKey(key)) {
                final Object gone = oldKids.get(key);
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            l.onChildRemoved(new DataSnapshot(key, gone));
                        }
                    }
                });
            }
        }
        // Like the real client: removals first, then additions, then changes.
        List<Runnable> changes = new ArrayList<>();
        String previous = null;
        for (final String key : sortedKeys(newKids)) {
            final String prev = previous;
            previous = key;
            final Object now = newKids.get(key);
            if (!oldKids.containsKey(key)) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            l.onChildAdded(new DataSnapshot(key, now), prev);
                        }
                    }
                });
            } else if (!Objects.equals(oldKids.get(key), now)) {
                changes.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            l.onChildChanged(new DataSnapshot(key, now), prev);
                        }
                    }
                });
            }
        }
        events.addAll(changes);
    }

    /** Callbacks run on the main thread, after the call that caused them has returned. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
