/*
 * Checked IOException subtype that carries only a message, with no cause constructor.
 */
package io.privonor.wave;

import java.io.IOException;

public final class WaveIoException extends IOException {
    public WaveIoException(final String message) {
        super(message);
    }
}
