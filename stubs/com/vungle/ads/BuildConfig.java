// Stand-in for the Vungle SDK's BuildConfig (vungle-ads, not on the registry): the SDK's version, read by name.
package com.vungle.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "7.0.0";
}
