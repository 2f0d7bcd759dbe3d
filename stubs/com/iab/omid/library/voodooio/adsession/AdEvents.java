// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// an ad session's ad events (loaded, impression), recorded in its com.iab.omid.core.OmidSession.
package com.iab.omid.library.voodooio.adsession;

import com.iab.omid.core.OmidSession;
import com.iab.omid.library.voodooio.adsession.media.VastProperties;

public final class AdEvents
{
  private final OmidSession session;

  private AdEvents(OmidSession session)
  {
    this.session = session;
  }

  public static AdEvents createAdEvents(AdSession adSession)
  {
    adSession.session.createAdEvents();
    return new AdEvents(adSession.session);
  }

  public void loaded(VastProperties vastProperties)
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
