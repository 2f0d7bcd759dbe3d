// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds, such as
// com.iab.omid.library.audiomob, are served by no registry): one per partner namespace, it holds
// the activation state and the ad sessions created since.
package com.iab.omid.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class OmidSdk
{
  public final List<OmidSession> sessions = new ArrayList<>();
  private boolean active;

  public void activate(Context context)
  {
    if (context == null)
      throw new IllegalArgumentException("Application Context cannot be null");
    active = true;
  }

  public boolean isActive()
  {
    return active;
  }

  public OmidSession createSession(String creativeType, String impressionOwner, String mediaEventsOwner)
  {
    if (!active)
      throw new IllegalStateException("Method called before OM SDK activation");
    OmidSession session = new OmidSession(creativeType, impressionOwner, mediaEventsOwner);
    sessions.add(session);
    return session;
  }
}
