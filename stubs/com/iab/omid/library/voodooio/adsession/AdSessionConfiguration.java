// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// which creative, impression type and owners an ad session measures.
package com.iab.omid.library.voodooio.adsession;

public final class AdSessionConfiguration
{
  final CreativeType creativeType;
  final Owner impressionOwner;
  final Owner mediaEventsOwner;

  private AdSessionConfiguration(CreativeType creativeType, Owner impressionOwner, Owner mediaEventsOwner)
  {
    this.creativeType = creativeType;
    this.impressionOwner = impressionOwner;
    this.mediaEventsOwner = mediaEventsOwner;
  }

  public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts)
  {
    if (creativeType == null || impressionType == null || impressionOwner == null || mediaEventsOwner == null)
      throw new IllegalArgumentException("AdSessionConfiguration needs a creative type, an impression type and owners");
    return new AdSessionConfiguration(creativeType, impressionOwner, mediaEventsOwner);
  }
}
