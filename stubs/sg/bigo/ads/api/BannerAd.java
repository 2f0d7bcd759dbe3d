// Stand-in for Bigo Ads' BannerAd (bigo-ads, not on the registry): searched for by type only.
package sg.bigo.ads.api;

public class BannerAd {
}
