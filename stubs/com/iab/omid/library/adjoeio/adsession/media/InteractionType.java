// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// the user's interactions with the ad.
package com.iab.omid.library.adjoeio.adsession.media;

public enum InteractionType
{
  CLICK
}
