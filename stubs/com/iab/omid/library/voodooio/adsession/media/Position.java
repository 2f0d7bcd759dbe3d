// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// where the ad plays.
package com.iab.omid.library.voodooio.adsession.media;

public enum Position
{
  STANDALONE
}
