package io.privonor.wave;

public final class KeyHolder {

    public static final KeyHolder INSTANCE = new KeyHolder();

    // 16-byte key; placeholder value
    private static final byte[] keyMaterial = new byte[16];

    public final byte[] getKeyMaterial() {
        return keyMaterial;
    }

    private KeyHolder() {
    }
}
