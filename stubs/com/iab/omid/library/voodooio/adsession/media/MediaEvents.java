// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// an audio or video ad session's media events, recorded in its com.iab.omid.core.OmidSession.
package com.iab.omid.library.voodooio.adsession.media;

import com.iab.omid.core.OmidSession;
import com.iab.omid.library.voodooio.adsession.AdSession;

public final class MediaEvents
{
  private final OmidSession session;

  private MediaEvents(OmidSession session)
  {
    this.session = session;
  }

  public static MediaEvents createMediaEvents(AdSession adSession)
  {
    adSession.session.createMediaEvents();
    return new MediaEvents(adSession.session);
  }

  public void start(float duration, float mediaPlayerVolume)
  {
    session.mediaStart(duration, mediaPlayerVolume);
  }

  public void volumeChange(float mediaPlayerVolume)
  {
    if (mediaPlayerVolume < 0 || mediaPlayerVolume > 1)
      throw new IllegalArgumentException("Invalid media player volume");
    session.mediaEvent("volumeChange " + mediaPlayerVolume);
  }

  public void firstQuartile()
  {
    session.mediaEvent("firstQuartile");
  }

  public void midpoint()
  {
    session.mediaEvent("midpoint");
  }

  public void thirdQuartile()
  {
    session.mediaEvent("thirdQuartile");
  }

  public void complete()
  {
    session.mediaEvent("complete");
  }

  public void pause()
  {
    session.mediaEvent("pause");
  }

  public void resume()
  {
    session.mediaEvent("resume");
  }

  public void skipped()
  {
    session.mediaEvent("skipped");
  }

  public void adUserInteraction(InteractionType interactionType)
  {
    session.mediaEvent("adUserInteraction " + interactionType);
  }
}
