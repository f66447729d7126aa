// Stand-in for the realtime database's unchecked error type (the real service can't be had here).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
}
