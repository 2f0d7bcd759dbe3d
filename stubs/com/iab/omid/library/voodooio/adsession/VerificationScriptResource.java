// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// a verification script and its vendor's parameters.
package com.iab.omid.library.voodooio.adsession;

import java.net.URL;

public final class VerificationScriptResource
{
  private VerificationScriptResource(URL resourceUrl)
  {
    if (resourceUrl == null)
      throw new IllegalArgumentException("Verification script URL is null");
  }

  public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String verificationParameters)
  {
    if (vendorKey == null || vendorKey.isEmpty() || verificationParameters == null || verificationParameters.isEmpty())
      throw new IllegalArgumentException("Vendor key and verification parameters must not be empty");
    return new VerificationScriptResource(resourceUrl);
  }

  public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl)
  {
    return new VerificationScriptResource(resourceUrl);
  }
}
