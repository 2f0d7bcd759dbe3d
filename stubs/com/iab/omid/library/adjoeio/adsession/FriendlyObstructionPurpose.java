// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// why a view over the ad is friendly.
package com.iab.omid.library.adjoeio.adsession;

public enum FriendlyObstructionPurpose
{
  CLOSE_AD, VIDEO_CONTROLS, OTHER
}
