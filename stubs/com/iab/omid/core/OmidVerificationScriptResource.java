// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// a verification script and its vendor's parameters.
package com.iab.omid.core;

import java.net.URL;

public class OmidVerificationScriptResource
{
  protected OmidVerificationScriptResource(URL resourceUrl)
  {
    if (resourceUrl == null)
      throw new IllegalArgumentException("Verification script URL is null");
  }

  protected OmidVerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters)
  {
    this(resourceUrl);
    if (vendorKey == null || vendorKey.isEmpty() || verificationParameters == null || verificationParameters.isEmpty())
      throw new IllegalArgumentException("Vendor key and verification parameters must not be empty");
  }
}
