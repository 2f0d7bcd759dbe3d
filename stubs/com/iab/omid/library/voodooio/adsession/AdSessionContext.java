// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.voodooio (served by no registry):
// what an ad session measures: the partner and either the OM SDK JS with verification scripts (native)
// or the ad's WebView (HTML).
package com.iab.omid.library.voodooio.adsession;

import android.webkit.WebView;

import java.util.List;

public final class AdSessionContext
{
  private AdSessionContext(Partner partner)
  {
    if (partner == null)
      throw new IllegalArgumentException("Partner is null");
  }

  public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData)
  {
    if (omidJsScriptContent == null || omidJsScriptContent.isEmpty())
      throw new IllegalArgumentException("OM SDK JS script content is empty");
    if (verificationScriptResources == null)
      throw new IllegalArgumentException("VerificationScriptResources is null");
    return new AdSessionContext(partner);
  }

  public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData)
  {
    if (webView == null)
      throw new IllegalArgumentException("WebView is null");
    return new AdSessionContext(partner);
  }
}
