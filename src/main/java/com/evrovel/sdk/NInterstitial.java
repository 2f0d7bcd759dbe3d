package com.evrovel.sdk;

import android.app.Activity;

public class NInterstitial extends NAd {
    public NInterstitial(String id) {
        super(id);

        // Only warns when the backend set this id up as another type; the type is forced to
        // Interstitial either way.
        if (_type != Placement.Types.Uninitialized && _type != Placement.Types.Interstitial) {
            EvrovelPlugin.NLogW("Interstitial instance " + _id + " is configured as " + _type + " on BE");
        }
        _type = Placement.Types.Interstitial;
    }

    /** Show from any thread: runs it on the main thread. */
    public void ShowThreaded(Activity activity) {
        _plugin._handler.post(() -> Show(activity));
    }
}
