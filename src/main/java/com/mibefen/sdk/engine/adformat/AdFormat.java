package com.mibefen.sdk.engine.adformat;

public enum AdFormat {
    BANNER(1),
    INTERSTITIAL(2),
    REWARDED(3),
    REWARDED_INTERSTITIAL(4),
    NATIVE(5),
    SPLASH_SCREEN(6);

    private final int id;

    AdFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Formats shown over the whole screen in an ad Activity of their own. */
    public boolean isFullScreenFormat() {
        // BANNER and NATIVE are the only formats left out.
        return this == INTERSTITIAL || this == REWARDED || this == REWARDED_INTERSTITIAL || this == SPLASH_SCREEN;
    }

    /**
     * Returns null, not a default, for an id no format has (e.g. 0), so callers must check.
     */
    public static AdFormat valueFrom(int id) {
        for (AdFormat format : values()) {
            if (format.id == id) {
                return format;
            }
        }
        return null;
    }
}
