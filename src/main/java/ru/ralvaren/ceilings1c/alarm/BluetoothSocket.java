/*
 * A Closeable whose close() has an empty body, so closing it has no effect.
 */
package ru.ralvaren.ceilings1c.alarm;

import java.io.Closeable;
import java.io.IOException;

public final class BluetoothSocket implements Closeable {

    @Override
    public void close() throws IOException {

    }
}
