// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// which creative, impression type and owners an ad session measures (com.iab.omid.core's).
package com.iab.omid.library.adjoeio.adsession;

import com.iab.omid.core.OmidAdSessionConfiguration;

public final class AdSessionConfiguration extends OmidAdSessionConfiguration
{
  private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner)
  {
    super(creativeType, impressionType, impressionOwner, mediaEventsOwner);
  }

  /**
   * isolateVerificationScripts is ignored here; the SDK keeps it.
   */
  public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts)
  {
    return new AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner);
  }
}
