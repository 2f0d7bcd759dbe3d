// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// the creative types measured here.
package com.iab.omid.library.voodooio.adsession;

public enum CreativeType
{
  AUDIO, HTML_DISPLAY
}
