// Stand-in for BidMachine's NativeAd (io.bidmachine:ads, not on a registry): a native ad's assets.
package io.bidmachine.nativead;

public abstract class NativeAd {
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getCallToAction();

    public abstract boolean hasVideo();

    public abstract Image getIcon();

    public abstract Image getMainImage();

    public abstract static class Image {
        public abstract String getRemoteUrl();
    }
}
