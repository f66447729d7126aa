// Stand-in for the realtime database's type token: subclass it anonymously,
// e.g. new GenericTypeIndicator<Foo>() {}, and the snapshot reads Foo from the superclass.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
