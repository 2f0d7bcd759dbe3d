// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// an ad session's ad events (loaded, impression), recorded in its OmidSession.
package com.iab.omid.core;

public class OmidAdEvents
{
  private final OmidSession session;

  protected OmidAdEvents(OmidAdSession adSession)
  {
    adSession.session.createAdEvents();
    session = adSession.session;
  }

  public void loaded(OmidVastProperties vastProperties)
  {
    if (vastProperties == null)
      throw new IllegalArgumentException("VastProperties is null");
    session.loaded(vastProperties.toString());
  }

  public void loaded()
  {
    session.loaded("");
  }

  public void impressionOccurred()
  {
    session.impressionOccurred();
  }
}
