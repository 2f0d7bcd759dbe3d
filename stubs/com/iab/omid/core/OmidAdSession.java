// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// an ad session over its OmidSession; each partner namespace's AdSession extends it.
package com.iab.omid.core;

import android.view.View;

public class OmidAdSession
{
  public final OmidSession session;

  protected OmidAdSession(OmidSdk sdk, OmidAdSessionConfiguration configuration, Object context)
  {
    if (configuration == null || context == null)
      throw new IllegalArgumentException("AdSession needs a configuration and a context");
    session = sdk.createSession(configuration.creativeType.name(), configuration.impressionOwner.name(), configuration.mediaEventsOwner.name());
  }

  public void registerAdView(View adView)
  {
    session.registerAdView(adView);
  }

  /**
   * This stub ignores purpose and detailedReason; the SDK keeps both.
   */
  public void addFriendlyObstruction(View view, Enum<?> purpose, String detailedReason)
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
