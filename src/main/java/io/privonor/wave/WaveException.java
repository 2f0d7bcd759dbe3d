/*
 * Unchecked exception carrying a message and, optionally, a cause, both passed straight to
 * RuntimeException.
 */
package io.privonor.wave;

public final class WaveException extends RuntimeException {
    public WaveException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public WaveException(final String message) {
        super(message);
    }
}
