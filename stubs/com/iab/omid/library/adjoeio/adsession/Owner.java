// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// who sends impression and media events.
package com.iab.omid.library.adjoeio.adsession;

public enum Owner
{
  NATIVE, NONE
}
