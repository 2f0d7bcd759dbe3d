// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// the creative types measured here (the io.adn SDK also measures video and native display).
package com.iab.omid.library.voodooio.adsession;

public enum CreativeType
{
  AUDIO, VIDEO, HTML_DISPLAY, NATIVE_DISPLAY
}
