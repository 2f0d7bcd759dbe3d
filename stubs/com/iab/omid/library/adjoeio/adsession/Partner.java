// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// the integration partner's name and version (com.iab.omid.core's).
package com.iab.omid.library.adjoeio.adsession;

import com.iab.omid.core.OmidPartner;

public final class Partner extends OmidPartner
{
  private Partner(String name, String version)
  {
    super(name, version);
  }

  /**
   * An empty name or version passes here; the real SDK throws.
   */
  public static Partner createPartner(String name, String version)
  {
    return new Partner(name, version);
  }
}
