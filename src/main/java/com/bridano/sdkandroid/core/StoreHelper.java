package com.bridano.sdkandroid.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a promoted app's page in the Play Store (in the browser on a device without it). */
public class StoreHelper {
    public static boolean isStoreUri(Uri uri) {
        // Either form counts: a market: link, or any URL on play.google.com.
        return "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
    }

    public static void openStore(Activity activity, String storeId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storeId));
        // When no installed app handles market: links, the same page opens on the web instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + storeId));
        }
        activity.startActivity(intent);
    }
}
