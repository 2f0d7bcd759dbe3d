// Stand-in for AdMost's AdMost (amr-android-sdk, not on a registry): the SDK's one instance and its version.
package admost.sdk.base;

public class AdMost {
    private static final AdMost INSTANCE = new AdMost();

    public static AdMost getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "3.0.0";
    }
}
