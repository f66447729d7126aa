// Stand-in for the realtime database's snapshot: an immutable view of one node of the
// in-process tree (see LocalTree), read back into beans by TreeMapper. The real service can't
// be had here.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The last segment of this snapshot's path; null at the root. */
    public String getKey() {
        return key;
    }

    /** A snapshot below this one; empty (value null) when nothing is stored there. */
    public DataSnapshot child(String path) {
        if (path == null) {
            throw new NullPointerException("child path must not be null");
        }
        String[] segments = LocalTree.split(path);
        if (segments.length == 0) {
            return this;
        }
        return new DataSnapshot(segments[segments.length - 1], LocalTree.at(node, segments));
    }

    /** The direct children, in the database's key order. */
    public Iterable<DataSnapshot> getChildren() {
        Map<String, Object> kids = LocalTree.children(node);
        List<DataSnapshot> out = new ArrayList<>();
        for (String k : LocalTree.sortedKeys(kids)) {
            out.add(new DataSnapshot(k, kids.get(k)));
        }
        return out;
    }

    public long getChildrenCount() {
        return LocalTree.children(node).size();
    }

    /** A fresh copy as String/Long/Double/Boolean, Map or (for 0..n keys) List; null if empty. */
    public Object getValue() {
        return TreeMapper.plain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return TreeMapper.<T>fromTree(node, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        Type superType = typeIndicator.getClass().getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)
                || ((ParameterizedType) superType).getRawType() != GenericTypeIndicator.class) {
            throw new IllegalArgumentException(
                    "Use an anonymous subclass: new GenericTypeIndicator<YourType>() {}");
        }
        return TreeMapper.<T>fromTree(node, ((ParameterizedType) superType).getActualTypeArguments()[0]);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + node + " }";
    }
}
