// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// the integration partner's name and version.
package com.iab.omid.core;

public class OmidPartner
{
  protected OmidPartner(String name, String version)
  {
    if (name == null || name.isEmpty() || version == null || version.isEmpty())
      throw new IllegalArgumentException("Partner name and version must not be empty");
  }
}
