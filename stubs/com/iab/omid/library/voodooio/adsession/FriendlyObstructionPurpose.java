// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// why a view over the ad is friendly.
package com.iab.omid.library.voodooio.adsession;

public enum FriendlyObstructionPurpose
{
  OTHER
}
