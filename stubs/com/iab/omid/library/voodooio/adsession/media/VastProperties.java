// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// the VAST properties an ad's loaded event carries.
package com.iab.omid.library.voodooio.adsession.media;

public final class VastProperties
{
  private final boolean isSkippable;
  private final float skipOffset;
  private final boolean isAutoPlay;
  private final Position position;

  private VastProperties(boolean isSkippable, float skipOffset, boolean isAutoPlay, Position position)
  {
    if (position == null)
      throw new IllegalArgumentException("Position is null");
    this.isSkippable = isSkippable;
    this.skipOffset = skipOffset;
    this.isAutoPlay = isAutoPlay;
    this.position = position;
  }

  public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay, Position position)
  {
    return new VastProperties(true, skipOffset, isAutoPlay, position);
  }

  public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position)
  {
    return new VastProperties(false, 0, isAutoPlay, position);
  }

  @Override
  public String toString()
  {
    return (isSkippable ? "skippable skipOffset=" + skipOffset : "nonSkippable") + " autoPlay=" + isAutoPlay + " " + position;
  }
}
