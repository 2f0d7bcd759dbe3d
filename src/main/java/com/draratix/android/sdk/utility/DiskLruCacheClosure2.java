/*
 * Provides an OutputStream whose write accepts any single byte and does nothing with it.
 */
package com.draratix.android.sdk.utility;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that drops everything.
 */
final class DiskLruCacheClosure2 extends OutputStream {
    @Override
    public final void write(final int b) throws IOException {
    }
}
