/*
 * Rewarded ad placement that warns when the backend configured another type, then forces the
 * Rewarded type and grants its reward at most once.
 */
package com.evrovel.sdk;

public class NRewarded extends NAd
{
    boolean _isRewardAvailable = true;

    public NRewarded(String id) {
        super(id);

        // Uninitialized means the backend gave no type, so only a real conflicting type is logged.
        if (_type != Placement.Types.Uninitialized && _type != Placement.Types.Rewarded) {
            EvrovelPlugin.NLogW("Rewarded instance " + _id + " is configured as " + _type + " on BE");
        }
        _type = Placement.Types.Rewarded;
    }

    public void TryReward() {
        if (_isRewardAvailable) {
            EvrovelPlugin.NLogI("OnReward " + _type + "(" + _id + ")");
            if (_listener != null) {
                ((NRewardedListener)_listener).OnReward(this);
            }
            // The flag is cleared even when no listener is set, so a reward without a listener is
            // lost.
            _isRewardAvailable = false;
        }
    }
}
