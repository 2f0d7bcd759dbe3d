/*
 * enabled is a compile-time constant false, so getEnabled always returns false.
 */
package io.privonor.wave;

public abstract class FeatureFlags {

    public static final boolean enabled = false;

    public static final boolean getEnabled() {
        return enabled;
    }
}
