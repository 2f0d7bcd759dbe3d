// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// the impression types used here.
package com.iab.omid.library.adjoeio.adsession;

public enum ImpressionType
{
  BEGIN_TO_RENDER, VIEWABLE
}
