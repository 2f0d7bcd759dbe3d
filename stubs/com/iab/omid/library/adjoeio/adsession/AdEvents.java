// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// an ad session's ad events, recorded by com.iab.omid.core.
package com.iab.omid.library.adjoeio.adsession;

import com.iab.omid.core.OmidAdEvents;

public final class AdEvents extends OmidAdEvents
{
  private AdEvents(AdSession adSession)
  {
    super(adSession);
  }

  public static AdEvents createAdEvents(AdSession adSession)
  {
    return new AdEvents(adSession);
  }
}
