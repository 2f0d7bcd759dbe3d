// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// the impression types used here.
package com.iab.omid.library.voodooio.adsession;

public enum ImpressionType
{
  AUDIBLE, BEGIN_TO_RENDER
}
