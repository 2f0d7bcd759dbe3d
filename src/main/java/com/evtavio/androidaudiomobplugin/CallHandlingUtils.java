package com.evtavio.androidaudiomobplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Receiver for phone call state changes (registered by the plugin on initialization)
 */
class CallHandlingUtils extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The state may be null if the extra is absent. It is only logged.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Log.i(Constants.EVTAVIO_PREFIX, "Phone call state changed: " + state);
    }
}
