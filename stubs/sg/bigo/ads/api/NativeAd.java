// Stand-in for Bigo Ads' NativeAd (bigo-ads, not on the registry): a native ad's assets.
package sg.bigo.ads.api;

public abstract class NativeAd {
    public enum CreativeType {
        IMAGE,
        VIDEO
    }

    public abstract String getCreativeId();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getCallToAction();

    public abstract CreativeType getCreativeType();

    public abstract String getAdvertiser();

    public abstract String getWarning();

    public abstract boolean hasIcon();

    public abstract VideoController getVideoController();
}
