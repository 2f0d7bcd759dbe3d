// Namespace-neutral core of the IAB Open Measurement SDK stand-in (the partner builds are served by no registry):
// what an ad session measures: the partner and either the OM SDK JS with verification scripts (native)
// or the ad's WebView (HTML).
package com.iab.omid.core;

import java.util.List;

public class OmidAdSessionContext
{
  protected OmidAdSessionContext(Object partner, String omidJsScriptContent, List<?> verificationScriptResources)
  {
    if (partner == null)
      throw new IllegalArgumentException("Partner is null");
    if (omidJsScriptContent == null || omidJsScriptContent.isEmpty())
      throw new IllegalArgumentException("OM SDK JS script content is empty");
    if (verificationScriptResources == null)
      throw new IllegalArgumentException("VerificationScriptResources is null");
  }

  protected OmidAdSessionContext(Object partner, Object webView)
  {
    if (partner == null)
      throw new IllegalArgumentException("Partner is null");
    if (webView == null)
      throw new IllegalArgumentException("WebView is null");
  }
}
