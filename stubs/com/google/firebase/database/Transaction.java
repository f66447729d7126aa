// Stand-in for the realtime database's transactions (the real service can't be had here): the
// in-process tree runs the handler once on the stored node, under the tree's lock.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final Object node;

        Result(Object node) {
            this.node = node;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData.node);
    }
}
