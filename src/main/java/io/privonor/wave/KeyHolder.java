/*
 * Singleton exposing a fixed byte array. getKeyMaterial returns that same array, not a copy, so a
 * write by any caller is seen by every later caller.
 */
package io.privonor.wave;

public final class KeyHolder {

    public static final KeyHolder INSTANCE = new KeyHolder();

    // 16-byte key; placeholder value
    private static final byte[] keyMaterial = {100, 107, 114, 106, 109, 102, 100, 101, 122, 113, 119, 119, 111, 107, 97, 115};

    public final byte[] getKeyMaterial() {
        return keyMaterial;
    }

    private KeyHolder() {
    }
}
