// Stand-in for the Tenjin SDK's install-referrer receiver (no registry serves com.tenjin:android-sdk):
// keeps the broadcast's referrer in the SDK's preferences, where its install event would read it.
package com.tenjin.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TenjinReferrerReceiver extends BroadcastReceiver
{
  public static final String PREFS = "tenjin";
  public static final String KEY_REFERRER = "referrer";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String referrer = intent.getStringExtra("referrer");
    if (referrer != null)
      context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REFERRER, referrer).apply();
  }
}
