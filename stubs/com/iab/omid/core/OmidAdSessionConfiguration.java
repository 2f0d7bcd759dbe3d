// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// which creative, impression type and owners an ad session measures.
package com.iab.omid.core;

public class OmidAdSessionConfiguration
{
  final Enum<?> creativeType;
  final Enum<?> impressionOwner;
  final Enum<?> mediaEventsOwner;

  protected OmidAdSessionConfiguration(Enum<?> creativeType, Enum<?> impressionType, Enum<?> impressionOwner, Enum<?> mediaEventsOwner)
  {
    // NONE as impression owner passes here; the SDK throws.
    if (creativeType == null || impressionType == null || impressionOwner == null || mediaEventsOwner == null)
      throw new IllegalArgumentException("AdSessionConfiguration needs a creative type, an impression type and owners");
    this.creativeType = creativeType;
    this.impressionOwner = impressionOwner;
    this.mediaEventsOwner = mediaEventsOwner;
  }
}
