package com.bridano.sdkandroid.extensions;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;
import com.bridano.sdkandroid.core.AppContext;
import com.bridano.sdkandroid.core.DevLogger;

/**
 * BridaNo: This class acts as a proxy to the class BridaNoManager
 * used to control the internal module and launch videos.
 *
 * <pre>
 * The only functions you have to use are:
 *   - BridaNo.init(), init the BridaNo module
 *   - BridaNo.setVerboseTag(), enable console output from the SDK
 *   - BridaNo.onStart(), start/resume the module
 *   - BridaNo.onStop(), stop the module
 *   - BridaNo.playAdForPlacement(), display a video ad once
 *   - BridaNo.setBridaNoCallBack(), set a callback object
 * </pre>
 *
 * Usage:
 * <pre>
 * BridaNo bridaNo=BridaNo.getInstance();
 * bridaNo.init(this, appId);
 * bridaNo.playAdForPlacement(this, plCode, splashDuration);
 * </pre>
 */
public class BridaNo extends BridaNoBase {

    /**
     * The unique instance of the SDK
     */
    private static BridaNo instance;

    /**
     * The instance manager
     */
    private BridaNoManager mBridaNoManager;

    // SafeDK instrumentation of the static initializer
    static {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/BridaNo;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.bridano")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/BridaNo;-><clinit>()V");
            // Runs only when the SDK is enabled. Otherwise the field keeps its default null, so
            // getInstance() starts from null either way.
            initStaticFields();
            stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/BridaNo;-><clinit>()V");
        }
    }

    /**
     * Get the unique instance of BridaNo
     *
     * @return The SDK instance
     */
    public static synchronized BridaNo getInstance() {
        // Synchronized, so concurrent first calls create a single instance. Later calls return
        // that same object until initStaticFields() clears it.
        if (instance == null) {
            instance = new BridaNo();
        }
        return instance;
    }

    /**
     * Clearing the field makes the next getInstance() build a fresh object with no manager, so
     * init() must be called again.
     */
    static void initStaticFields() {
        instance = null;
    }

    /**
     * (method overload) SDK initialization. Needs a valid app ID.
     *
     * @param context One of your activity context
     * @param appId   Your application ID
     */
    @Override
    public void init(Context context, String appId) {
        init(context, appId, null);
    }

    /**
     * (method overload) SDK initialization. Starts the manager. Needs a valid app ID.
     *
     * @param context One of your activity context
     * @param appId   Your application ID
     * @param cb      Callback to set
     */
    @Override
    public void init(Context context, String appId, BridaNoCallBack cb) {
        // init() throws on bad input, while every other entry point only logs and carries on.
        if (context == null) {
            throw new IllegalArgumentException("[BridaNo] You must pass a valid context to init() function");
        }

        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("[BridaNo] You must pass a valid appId to init() function");
        }

        // The app id is stored before the manager is built, so the manager, which gets this same
        // AppContext, has it from construction on.
        AppContext.getInstance().setAppId(appId);
        // Calling init() again replaces the manager; the previous one is not stopped here.
        mBridaNoManager = new BridaNoManager(context, AppContext.getInstance());
        // From the two-argument overload this is null. A callback set through setBridaNoCallBack()
        // before init() went to AppContext, not to this manager.
        mBridaNoManager.setCallback(cb);
        mBridaNoManager.start();
    }

    /**
     * Start/resume the application.
     * This method should always be called in your activity onStart().
     */
    public void onStart() {
        if (mBridaNoManager != null)
            mBridaNoManager.onStart();
        else {
            DevLogger.log("[BridaNo] Bad call to onStart(), please call init() before");
        }
    }

    /**
     * Stop BridaNo.
     * This method should always be called in your activity onStop()
     */
    public void onStop() {
        if (mBridaNoManager != null)
            mBridaNoManager.onStop();
        else {
            DevLogger.log("[BridaNo] Bad call to onStop(), BridaNo has not been initialized");
        }
    }

    /**
     * Launch a video given his placement code.
     * init() must have been called before.
     *
     * @param c        One of your activity context
     * @param plCode   The placement code that we want to use
     * @param splashDuration The splash duration passed on to the manager
     */
    @Override
    public void playAdForPlacement(Context c, String plCode, int splashDuration) {
        // Invalid arguments or a missing init() are only logged; no ad is played and nothing is
        // thrown.
        if (c == null) {
            DevLogger.log("[BridaNo] Bad context in playAdForPlacement(), context = null");
        }
        else if (plCode == null || plCode.isEmpty()) {
            DevLogger.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + plCode);
        }
        else if (mBridaNoManager == null) {
            DevLogger.log("[BridaNo] Bad call to playAdForPlacement(), please call init() before");
        }
        else {
            mBridaNoManager.playAd(c, plCode, splashDuration);
        }
    }

    /**
     * Enable the verbose mode.
     * In verbose mode, the SDK will print logs in console.
     *
     * @param verbose True to enable SDK logs
     */
    @Override
    public void setVerboseTag(boolean verbose) {
        // Before init() the flag goes to AppContext; after init() it goes to the manager.
        if (mBridaNoManager != null)
            mBridaNoManager.setVerbose(verbose);
        else
            AppContext.getInstance().setVerbose(verbose);
    }

    /**
     * Set a call back on the class bridano
     * @param callBack The callback to execute
     */
    @Override
    public void setBridaNoCallBack(BridaNoCallBack callBack) {
        if (mBridaNoManager != null)
            mBridaNoManager.setCallback(callBack);
        else
            AppContext.getInstance().setCallback(callBack);

    }

    /**
     * Check if a video ad is available
     * @param plCode Placement code where we need a video ad
     * @return       True if a video is available, false otherwise
     */
    @Override
    public boolean videoIsAvailableForPlacement(String plCode) {
        // Stays false for an empty or null code, or before init().
        boolean result = false;

        if (plCode == null || plCode.isEmpty()) {
            DevLogger.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + plCode);
        }
        else if (mBridaNoManager == null) {
            DevLogger.log("[BridaNo] Bad call to videoIsAvailableForPlacement(), please call init() before");
        }
        else {
            result = mBridaNoManager.isVideoAvailable(plCode);
        }
        return result;
    }
}
