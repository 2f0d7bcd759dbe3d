// Stand-in for the IAB Open Measurement SDK partner build com.iab.omid.library.adjoeio (served by no registry):
// puts the OM SDK JS service script into an HTML creative, first in its head (or first in the page).
package com.iab.omid.library.adjoeio;

import java.util.Locale;

public final class ScriptInjector
{
  public static String injectScriptContentIntoHtml(String scriptContent, String html)
  {
    String script = "<script type=\"text/javascript\">" + scriptContent + "</script>";
    int head = html.toLowerCase(Locale.ROOT).indexOf("<head");
    int at = head < 0 ? -1 : html.indexOf('>', head);
    return at < 0 ? script + html : html.substring(0, at + 1) + script + html.substring(at + 1);
  }
}
