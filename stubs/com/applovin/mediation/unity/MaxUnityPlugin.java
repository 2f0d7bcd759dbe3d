// Stand-in for the AppLovin MAX Unity plugin's Java side (MaxUnityPlugin, not on a registry): holds the plugin's ad manager and SDK.
package com.applovin.mediation.unity;

import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayer;

public class MaxUnityPlugin
{
    public static final String VERSION = "8.0.0";

    private static final MaxUnityAdManager sAdManager = new MaxUnityAdManager();
    private static AppLovinSdk sSdk;

    public static MaxUnityAdManager getAdManager()
    {
        return sAdManager;
    }

    // The SDK of the activity Unity runs in, taken when first asked for
    public static AppLovinSdk getSdk()
    {
        if ( sSdk == null && UnityPlayer.currentActivity != null )
        {
            sSdk = AppLovinSdk.getInstance( UnityPlayer.currentActivity );
        }
        return sSdk;
    }
}
