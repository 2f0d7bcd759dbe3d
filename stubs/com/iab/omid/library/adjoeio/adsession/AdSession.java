// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// an ad session; its state and order rules are com.iab.omid.core's.
package com.iab.omid.library.adjoeio.adsession;

import com.iab.omid.core.OmidAdSession;
import com.iab.omid.library.adjoeio.Omid;

public final class AdSession extends OmidAdSession
{
  private AdSession(AdSessionConfiguration configuration, AdSessionContext context)
  {
    super(Omid.SDK, configuration, context);
  }

  public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context)
  {
    return new AdSession(configuration, context);
  }
}
