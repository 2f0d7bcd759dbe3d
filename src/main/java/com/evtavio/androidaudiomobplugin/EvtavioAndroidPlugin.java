/*
 * Serves as the single entry point the Unity side calls into. initializeAndroidPlugin builds one
 * helper per area, registers the phone-state receiver and audio observers, creates the Open
 * Measurement helper and starts a background user-agent lookup; each public method then forwards
 * to its helper, usually passing the current Unity activity's application context. Audio and Open
 * Measurement calls check isAndroidPluginInitialized and return a default before init, while the
 * other forwarders do not, so they need initializeAndroidPlugin to have run or their helper field
 * is still null.
 */
package com.evtavio.androidaudiomobplugin;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.evtavio.androidaudiomobplugin.om.OpenMeasurement;
import com.unity3d.player.UnityPlayer;

/**
 * Manager class responsible for managing native plugin Android calls
 */
public class EvtavioAndroidPlugin {

    private AudioController audioControllerReference;
    private AdvertisingIdUtils advertisingIdClientReference;
    private NetworkUtils networkUtilsReference;
    private SharedPreferenceUtils sharedPreferenceUtils;
    private DeviceUtils deviceUtils;
    private UserInterfaceUtils userInterfaceUtils;
    private CallHandlingUtils callHandlingUtils;
    /**
     * Read by the audio and Open Measurement guards; set true only as the final step of
     * initializeAndroidPlugin.
     */
    private boolean isAndroidPluginInitialized = false;
    private OpenMeasurement openMeasurement;

    // Cached values (to avoid slow runtime lookups)
    private volatile String cachedUserAgentString = null;

    /**
     * Initialize the Android plugin.
     */
    public void initializeAndroidPlugin() {
        audioControllerReference = new AudioController();
        advertisingIdClientReference = new AdvertisingIdUtils();
        networkUtilsReference = new NetworkUtils();
        sharedPreferenceUtils = new SharedPreferenceUtils();
        deviceUtils = new DeviceUtils();
        userInterfaceUtils = new UserInterfaceUtils();
        callHandlingUtils = new CallHandlingUtils();

        // Register an intent filter for listening for any phone call events.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered on the application context, so delivery of phone-state broadcasts to
        // CallHandlingUtils is not tied to the Unity activity's lifecycle.
        UnityPlayer.currentActivity.getApplicationContext().registerReceiver(callHandlingUtils, intentFilter);

        // setAudioManager reads the maximum music volume that getVolume divides by, so it must run
        // before any volume call.
        audioControllerReference.setAudioManager(UnityPlayer.currentActivity.getApplicationContext());

        // Initialize Open Measurement
        openMeasurement = new OpenMeasurement();

        // Fetch any values that are expensive to fetch
        fetchCachedValues();

        // Note: set last, so the plugin only reports as initialized once everything above is done
        isAndroidPluginInitialized = true;
    }

    private void fetchCachedValues() {
        fetchCachedUserAgentString();
    }

    /**
     * Posts the lookup to the main looper and returns at once, so the cache may still be null
     * right after initializeAndroidPlugin; getUserAgent covers that window with its fallbacks.
     * Nothing is posted if a value is already cached or there is no current activity.
     */
    private void fetchCachedUserAgentString() {
        // Note: WebSettings can only be called from the UI thread!
        if (cachedUserAgentString != null) {
            return;
        }

        // Ensure the activity can be accessed
        Activity activity = UnityPlayer.currentActivity;

        if (activity == null) {
            return;
        }

        // Fetch on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            try {
                // Any Throwable from the lookup is swallowed, leaving the cache null so
                // getUserAgent falls back.
                String agent = WebSettings.getDefaultUserAgent(activity.getApplicationContext());

                // Null or empty results are not stored, so once set the field always holds a
                // non-empty string.
                if (agent != null && !agent.isEmpty()) {
                    cachedUserAgentString = agent;
                }
            } catch (Throwable t) {
                // Ignore
            }
        });
    }

    // Audio
    public float getVolume() {
        if (!isAndroidPluginInitialized) {
            // Before init this reports full volume rather than touching the null AudioController.
            return 1.0f;
        }

        // Current music-stream step over the maximum, e.g. step 7 of 15 gives about 0.467.
        return audioControllerReference.getDeviceVolume();
    }

    public void setVolume(float volume) {
        if (!isAndroidPluginInitialized) {
            return;
        }

        // AudioController ignores values outside 0 to 1 and rounds up to a whole step, e.g. 0.5
        // with a maximum of 15 sets step 8.
        audioControllerReference.setDeviceVolume(volume);
    }

    public void requestAudioFocus() {
        if (!isAndroidPluginInitialized) {
            return;
        }

        audioControllerReference.requestAudioFocus();
    }

    public void abandonAudioFocus() {
        if (!isAndroidPluginInitialized) {
            return;
        }

        audioControllerReference.abandonAudioFocus();
    }

    // Advertising ID
    public void fetchAdvertisingIdAsync() {
        advertisingIdClientReference.fetchAdvertisingIdAsync(UnityPlayer.currentActivity.getApplicationContext());
    }

    public boolean getAdvertisingIdFetchCompleted() {
        return advertisingIdClientReference.isFetchComplete();
    }

    public String getAdvertisingId() {
        return advertisingIdClientReference.getAdvertisingIdString();
    }

    // Headphones
    public boolean areHeadphonesConnected() {
        // The flag goes true when a wired or Bluetooth A2DP device is added and false when any
        // such device is removed.
        return audioControllerReference.getHeadphonesConnectedState();
    }

    // SharedPreferences
    public boolean hasSharedPreferenceValue(String key) {
        return sharedPreferenceUtils.HasSharedPreferenceValue(key, UnityPlayer.currentActivity.getApplicationContext());
    }

    public String readSharedPreferenceStringValue(String key) {
        // Returns null, not an empty string, when the key is null or empty, absent, or the read
        // throws.
        return sharedPreferenceUtils.ReadSharedPreferenceStringValue(key, UnityPlayer.currentActivity.getApplicationContext());
    }

    public int readSharedPreferenceIntValue(String key) {
        // Returns 0 for a missing key, so a stored 0 and an absent key look alike;
        // hasSharedPreferenceValue tells them apart.
        return sharedPreferenceUtils.ReadSharedPreferenceIntValue(key, UnityPlayer.currentActivity.getApplicationContext());
    }

    // Network
    public String getNetworkType() {
        return networkUtilsReference.getNetworkType(UnityPlayer.currentActivity.getApplicationContext());
    }

    public String getCarrierName() {
        return networkUtilsReference.getCarrierName(UnityPlayer.currentActivity.getApplicationContext());
    }

    // Device
    public String getDeviceModel() {
        // The device model comes from NetworkUtils, not DeviceUtils.
        return networkUtilsReference.getDeviceModel();
    }

    public String getUserAgent() {
        // Reads the volatile field once, so the check and the return see the same value even if
        // the main-thread lookup writes it in between.
        String cached = cachedUserAgentString;

        if (cached != null && !cached.isEmpty()) {
            return cached;
        }

        // Fallback to cheap system property
        String ua = System.getProperty("http.agent");

        if (ua != null && !ua.isEmpty()) {
            return ua;
        }

        // Last resort when neither the cache nor the property has a value.
        return "Android";
    }

    public String getPrimaryLanguage() {
        return deviceUtils.getPrimaryLanguage();
    }

    public String[] getSecondaryLanguages() {
        return deviceUtils.getSecondaryLanguages();
    }

    // Web View
    public void showWebView(String adContent, int verificationType, float positionX, float positionY, float width, float height, String reportAdButtonText) {
        userInterfaceUtils.loadWebView(adContent, verificationType, positionX, positionY, width, height, reportAdButtonText);
    }

    public void hideWebView() {
        userInterfaceUtils.disposeWebView();
    }

    public void showWebViewSkipButton() {
        userInterfaceUtils.showSkipButton();
    }

    /// Any native app mute/unmute functionality should use these exposed methods:

    public void showWebViewMuteButton() {
        userInterfaceUtils.showWebViewMuteButton();
    }

    public void showWebViewUnmuteButton() {
        userInterfaceUtils.showWebViewUnmuteButton();
    }

    // Shared UI
    public void updateCountdown(float countdownTimeRemaining, float totalCountdownTime) {
        // Sends the remaining fraction as the second argument, e.g. 12 of 30 seconds gives 0.4; a
        // total of 0 yields infinity or NaN under float division rather than an exception.
        userInterfaceUtils.updateCountdown(countdownTimeRemaining, countdownTimeRemaining / totalCountdownTime);
    }

    public void setWebViewNativeIcons(byte[] infoButtonIcon, byte[] skipButtonIcon, byte[] muteButtonIcon, byte[] unmuteButtonIcon) {
        userInterfaceUtils.parseInfoAndSkipAndMuteAndUnmuteButtonIcons(infoButtonIcon, skipButtonIcon, muteButtonIcon, unmuteButtonIcon);
    }

    // Open Measurement
    public boolean startOpenMeasurement(String partnerName) {
        // Returns false before init, the same value OpenMeasurement uses to report a failure.
        if (!isAndroidPluginInitialized) {
            return false;
        }

        // Open Measurement gets the activity itself, not the application context the other helpers
        // get.
        return openMeasurement.start(UnityPlayer.currentActivity, partnerName);
    }

    public boolean registerVerificationNode(String vendorKey, String verificationParameters, String validationScriptResourceURL) {
        if (!isAndroidPluginInitialized) {
            return false;
        }

        // Passes the script URL second and the parameters third, the reverse of this method's own
        // parameter order.
        return openMeasurement.registerVerificationNode(vendorKey, validationScriptResourceURL, verificationParameters);
    }

    public boolean startMeasurement(float adDurationSeconds, int adFormat, float adSkipOffsetSeconds, int impressionDelayMilliseconds, int verificationType) {
        if (!isAndroidPluginInitialized) {
            return false;
        }

        return openMeasurement.startMeasurement(adDurationSeconds, adFormat, adSkipOffsetSeconds, impressionDelayMilliseconds, verificationType);
    }

    public boolean recordEvent(int eventType) {
        if (!isAndroidPluginInitialized) {
            return false;
        }

        return openMeasurement.recordEvent(eventType);
    }

    public boolean stopMeasurement() {
        if (!isAndroidPluginInitialized) {
            return false;
        }

        // Only the init flag is checked here; any required start-before-stop order is left to
        // OpenMeasurement.
        return openMeasurement.stopMeasurement();
    }
}
