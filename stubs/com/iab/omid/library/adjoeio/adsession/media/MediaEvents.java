// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// an audio or video ad session's media events, recorded by com.iab.omid.core.
package com.iab.omid.library.adjoeio.adsession.media;

import com.iab.omid.core.OmidMediaEvents;
import com.iab.omid.library.adjoeio.adsession.AdSession;

public final class MediaEvents extends OmidMediaEvents
{
  private MediaEvents(AdSession adSession)
  {
    super(adSession);
  }

  public static MediaEvents createMediaEvents(AdSession adSession)
  {
    return new MediaEvents(adSession);
  }
}
