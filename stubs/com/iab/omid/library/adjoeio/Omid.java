// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// activation; the state lives in the namespace-neutral com.iab.omid.core.OmidSdk.
package com.iab.omid.library.adjoeio;

import android.content.Context;

import com.iab.omid.core.OmidSdk;

public final class Omid
{
  public static final OmidSdk SDK = new OmidSdk();

  public static void activate(Context context)
  {
    SDK.activate(context);
  }

  public static boolean isActive()
  {
    return SDK.isActive();
  }
}
