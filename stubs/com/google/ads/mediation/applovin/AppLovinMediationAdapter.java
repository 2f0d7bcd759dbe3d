// Stand-in for Google's AppLovin mediation adapter (com.google.ads.mediation:applovin, not on the registry): searched for by type only.
package com.google.ads.mediation.applovin;

public class AppLovinMediationAdapter {
}
