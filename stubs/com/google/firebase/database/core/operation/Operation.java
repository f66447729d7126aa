// Stand-in for an internal type of the realtime database client; nothing uses it beyond its name.
package com.google.firebase.database.core.operation;

public abstract class Operation {
}
