// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// an audio or video ad session's media events, recorded in its OmidSession.
package com.iab.omid.core;

public class OmidMediaEvents
{
  private final OmidSession session;

  protected OmidMediaEvents(OmidAdSession adSession)
  {
    adSession.session.createMediaEvents();
    session = adSession.session;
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

  /**
   * A null interactionType is recorded as "null" here; the SDK throws.
   */
  public void adUserInteraction(Enum<?> interactionType)
  {
    session.mediaEvent("adUserInteraction " + interactionType);
  }
}
