// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.audiomob (served by no registry):
// why a view over the ad is friendly.
package com.iab.omid.library.audiomob.adsession;

public enum FriendlyObstructionPurpose
{
  OTHER
}
