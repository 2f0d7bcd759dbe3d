// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// what an ad session measures: native (OM SDK JS and verification scripts) or HTML (the ad's WebView).
package com.iab.omid.library.adjoeio.adsession;

import android.webkit.WebView;

import com.iab.omid.core.OmidAdSessionContext;

import java.util.List;

public final class AdSessionContext extends OmidAdSessionContext
{
  private AdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> verificationScriptResources)
  {
    super(partner, omidJsScriptContent, verificationScriptResources);
  }

  private AdSessionContext(Partner partner, WebView webView)
  {
    super(partner, webView);
  }

  /**
   * Both factories drop contentUrl and customReferenceData, which the SDK keeps.
   */
  public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData)
  {
    return new AdSessionContext(partner, omidJsScriptContent, verificationScriptResources);
  }

  public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData)
  {
    return new AdSessionContext(partner, webView);
  }
}
