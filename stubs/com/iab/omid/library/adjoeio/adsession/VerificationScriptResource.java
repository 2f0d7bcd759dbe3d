// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// a verification script and its vendor's parameters (com.iab.omid.core's).
package com.iab.omid.library.adjoeio.adsession;

import com.iab.omid.core.OmidVerificationScriptResource;

import java.net.URL;

public final class VerificationScriptResource extends OmidVerificationScriptResource
{
  private VerificationScriptResource(URL resourceUrl)
  {
    super(resourceUrl);
  }

  private VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters)
  {
    super(vendorKey, resourceUrl, verificationParameters);
  }

  /**
   * An empty key or parameters pass here; the real SDK throws.
   */
  public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String verificationParameters)
  {
    return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
  }

  public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl)
  {
    return new VerificationScriptResource(resourceUrl);
  }
}
