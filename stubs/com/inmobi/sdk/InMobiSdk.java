// Stand-in for InMobi's InMobiSdk (InMobi Kotlin SDK, not on a registry): the SDK's version.
package com.inmobi.sdk;

public final class InMobiSdk {
    private static final String VERSION = "10.0.0";

    /**
     * This version is fixed here; the real SDK reports its own.
     */
    public static String getVersion() {
        return VERSION;
    }
}
