/*
 * ensureNull returns for null and throws ClassCastException for any other argument.
 */
package io.privonor.wave;

public abstract class CastChecks {

    public static void ensureNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }
}
