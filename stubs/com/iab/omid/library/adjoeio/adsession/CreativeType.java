// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// the creative types measured here.
package com.iab.omid.library.adjoeio.adsession;

public enum CreativeType
{
  VIDEO, HTML_DISPLAY, NATIVE_DISPLAY
}
