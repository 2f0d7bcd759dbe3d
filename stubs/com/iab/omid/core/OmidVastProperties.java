// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// the VAST properties an ad's loaded event carries.
package com.iab.omid.core;

public class OmidVastProperties
{
  private final boolean isSkippable;
  private final float skipOffset;
  private final boolean isAutoPlay;
  private final Enum<?> position;

  protected OmidVastProperties(boolean isSkippable, float skipOffset, boolean isAutoPlay, Enum<?> position)
  {
    if (position == null)
      throw new IllegalArgumentException("Position is null");
    this.isSkippable = isSkippable;
    this.skipOffset = skipOffset;
    this.isAutoPlay = isAutoPlay;
    this.position = position;
  }

  @Override
  public String toString()
  {
    return (isSkippable ? "skippable skipOffset=" + skipOffset : "nonSkippable") + " autoPlay=" + isAutoPlay + " " + position;
  }
}
