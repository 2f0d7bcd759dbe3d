// Stand-in for Google Mobile Ads' CustomEventAdapter (its public API, play-services-ads-api, is not on the registry): searched for by type only.
package com.google.android.gms.ads.mediation.customevent;

public class CustomEventAdapter {
}
