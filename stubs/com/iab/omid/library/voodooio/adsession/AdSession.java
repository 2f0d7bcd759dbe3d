// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// an ad session, wrapping a com.iab.omid.core.OmidSession that holds its state and order rules.
package com.iab.omid.library.voodooio.adsession;

import android.view.View;

import com.iab.omid.core.OmidSession;
import com.iab.omid.library.voodooio.Omid;

public final class AdSession
{
  public final OmidSession session;

  private AdSession(OmidSession session)
  {
    this.session = session;
  }

  public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context)
  {
    if (configuration == null || context == null)
      throw new IllegalArgumentException("AdSession needs a configuration and a context");
    return new AdSession(Omid.SDK.createSession(configuration.creativeType.name(), configuration.impressionOwner.name(), configuration.mediaEventsOwner.name()));
  }

  public void registerAdView(View adView)
  {
    session.registerAdView(adView);
  }

  public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason)
  {
    session.addFriendlyObstruction(view);
  }

  public void start()
  {
    session.start();
  }

  public void finish()
  {
    session.finish();
  }
}
