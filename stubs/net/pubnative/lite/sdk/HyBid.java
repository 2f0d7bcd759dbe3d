// Stand-in for Verve's HyBid (hybid.sdk, not on a registry): the SDK's version.
package net.pubnative.lite.sdk;

public class HyBid {
    private static final String VERSION = "3.0.0";

    public static String getHyBidVersion() {
        return VERSION;
    }
}
