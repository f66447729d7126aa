// Stand-in for the realtime database's transaction data: the node a transaction reads and the
// value it leaves (the real service can't be had here).
package com.google.firebase.database;

public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> valueType) {
        return TreeMapper.<T>fromTree(node, valueType);
    }

    public void setValue(Object value) {
        node = TreeMapper.toTree(value);
    }
}
