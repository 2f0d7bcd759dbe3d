// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// the VAST properties an ad's loaded event carries (com.iab.omid.core's).
package com.iab.omid.library.adjoeio.adsession.media;

import com.iab.omid.core.OmidVastProperties;

public final class VastProperties extends OmidVastProperties
{
  private VastProperties(boolean isSkippable, float skipOffset, boolean isAutoPlay, Position position)
  {
    super(isSkippable, skipOffset, isAutoPlay, position);
  }

  public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay, Position position)
  {
    return new VastProperties(true, skipOffset, isAutoPlay, position);
  }

  public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position)
  {
    return new VastProperties(false, 0, isAutoPlay, position);
  }
}
