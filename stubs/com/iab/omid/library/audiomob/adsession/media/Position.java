// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.audiomob (served by no registry):
// where the ad plays.
package com.iab.omid.library.audiomob.adsession.media;

public enum Position
{
  STANDALONE
}
