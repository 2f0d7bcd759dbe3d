// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// where the ad plays.
package com.iab.omid.library.adjoeio.adsession.media;

public enum Position
{
  STANDALONE
}
