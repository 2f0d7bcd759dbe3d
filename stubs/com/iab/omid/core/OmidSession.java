// Namespace-neutral core of the IAB Open Measurement SDK stand-in: one ad session's state
// (created, started, finished), its order rules, its views and the ad and media events it recorded.
// Each partner namespace's AdSession, AdEvents and MediaEvents wrap one.
package com.iab.omid.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class OmidSession
{
  private static final String NATIVE = "NATIVE";

  public final String creativeType;
  public final List<String> events = new ArrayList<>();
  public final List<View> friendlyObstructions = new ArrayList<>();
  private final String impressionOwner;
  private final String mediaEventsOwner;
  private View adView;
  private boolean started, finished, hasAdEvents, hasMediaEvents, loaded, impression;

  OmidSession(String creativeType, String impressionOwner, String mediaEventsOwner)
  {
    if ("NONE".equals(impressionOwner))
      throw new IllegalArgumentException("Impression owner is none");
    this.creativeType = creativeType;
    this.impressionOwner = impressionOwner;
    this.mediaEventsOwner = mediaEventsOwner;
  }

  public View getAdView()
  {
    return adView;
  }

  public boolean isFinished()
  {
    return finished;
  }

  public void start()
  {
    checkNotFinished();
    started = true;
  }

  public void finish()
  {
    finished = true;
  }

  public void registerAdView(View view)
  {
    checkNotFinished();
    if (view == null)
      throw new IllegalArgumentException("AdView is null");
    adView = view;
  }

  public void addFriendlyObstruction(View view)
  {
    checkNotFinished();
    if (view == null)
      throw new IllegalArgumentException("FriendlyObstruction is null");
    if (!friendlyObstructions.contains(view))
      friendlyObstructions.add(view);
  }

  public void createAdEvents()
  {
    checkNotFinished();
    if (hasAdEvents)
      throw new IllegalStateException("AdEvents already exists for AdSession");
    hasAdEvents = true;
  }

  public void createMediaEvents()
  {
    checkNotFinished();
    if (!NATIVE.equals(mediaEventsOwner))
      throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
    if (started)
      throw new IllegalStateException("MediaEvents must be created before the AdSession starts");
    if (hasMediaEvents)
      throw new IllegalStateException("MediaEvents already exists for AdSession");
    hasMediaEvents = true;
  }

  public void loaded(String properties)
  {
    checkStarted();
    if (loaded)
      throw new IllegalStateException("Loaded event can only be sent once");
    loaded = true;
    events.add("loaded " + properties);
  }

  public void impressionOccurred()
  {
    if (!NATIVE.equals(impressionOwner))
      throw new IllegalStateException("Impression event is not owned by the native layer");
    checkStarted();
    if (impression)
      throw new IllegalStateException("Impression event can only be sent once");
    impression = true;
    events.add("impression");
  }

  public void mediaStart(float duration, float volume)
  {
    if (duration <= 0)
      throw new IllegalArgumentException("Invalid media duration");
    if (volume < 0 || volume > 1)
      throw new IllegalArgumentException("Invalid media volume");
    mediaEvent("start duration=" + duration + " volume=" + volume);
  }

  public void mediaEvent(String event)
  {
    checkStarted();
    events.add(event);
  }

  private void checkStarted()
  {
    checkNotFinished();
    if (!started)
      throw new IllegalStateException("AdSession is not started");
  }

  private void checkNotFinished()
  {
    if (finished)
      throw new IllegalStateException("AdSession is finished");
  }
}
