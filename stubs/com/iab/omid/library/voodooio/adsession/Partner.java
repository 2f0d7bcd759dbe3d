// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// the integration partner's name and version.
package com.iab.omid.library.voodooio.adsession;

public final class Partner
{
  private Partner()
  {
  }

  public static Partner createPartner(String name, String version)
  {
    if (name == null || name.isEmpty() || version == null || version.isEmpty())
      throw new IllegalArgumentException("Partner name and version must not be empty");
    return new Partner();
  }
}
