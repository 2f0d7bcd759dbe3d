package p.haeg.mediation;

import android.net.Uri;

/** What the ad's page tells its AdWebViewController besides the entries: a URL, an entry, release, destroy. */
public interface WebViewEventListener {
    void onUrlReceived(Uri message);

    void onEntryReceived(String message);

    void onRelease(AdCallback resultCallback);

    void onDestroy();
}
