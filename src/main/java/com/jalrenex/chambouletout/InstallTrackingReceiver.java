/*
 * Forwards each received broadcast to the Tenjin receiver and then to the Adjust receiver, so both
 * libraries see the same context and intent.
 */
package com.jalrenex.chambouletout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.tenjin.android.TenjinReferrerReceiver;

public class InstallTrackingReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A fresh instance of each receiver is made for every broadcast.
    TenjinReferrerReceiver tenjinReferrerReceiver = new TenjinReferrerReceiver();
    tenjinReferrerReceiver.onReceive(context, intent);

    AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
    adjustReferrerReceiver.onReceive(context, intent);
  }
}
