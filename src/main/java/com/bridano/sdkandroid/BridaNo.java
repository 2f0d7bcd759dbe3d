/*
 * Keeps one process-wide instance that checks arguments and passes ad requests, availability
 * checks, playback and consent settings to a single BridaNoManager, which is created on the first
 * init() call. init() stores the app id in the shared SdkConfig singleton, creates the manager if
 * it does not exist yet, applies the GDPR and consent flags, then calls initialize(). Calls made
 * before init() behave in different ways: requestAdForPlacement and the two consent setters throw
 * NullPointerException, onStart, onStop, availability and play log an error, and
 * setBridaNoCallBack does nothing at all.
 */
package com.bridano.sdkandroid;

import android.content.Context;

import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;
import com.bridano.sdkandroid.core.SdkLogger;

public class BridaNo extends BridaNoBase {    
   
    /**
     * Volatile, so a write made by one thread is seen by other threads that read it.
     */
    private static volatile BridaNo instance = null;
    /**
     * Null until the first init(); later init() calls reuse it, so a context passed to a later
     * init() is never handed to the manager.
     */
    private BridaNoManager mBridaNoManager;

    public static synchronized BridaNo getInstance() {
        if(instance == null) {
        	synchronized (BridaNo.class) {
    			if(instance == null) { // double-check to avoid a 2nd thread creating a 2nd instance
    				instance = new BridaNo();
    			}
    		}
        }
        return instance;
    }

    @Override
    public void init(Context context, String appId){
    	// Default flags are no user consent and GDPR applicable.
    	init(context, appId, false, true);
    }
    
    @Override
    public void init(Context context, String appId, boolean userConsent, boolean isGDPRApplicable){
    	if(context == null){
    		throw new IllegalArgumentException("[BridaNo] You must pass a valid context to init() function");
    	}

    	if(appId == null || appId.isEmpty()){
    		throw new IllegalArgumentException("[BridaNo] You must pass a valid appId to init() function");
    	}
    	
    	// The app id is overwritten on every init(), and it is set before the manager is built
    	// from the same SdkConfig instance.
    	SdkConfig.getInstance().setAppId(appId);

    	if(mBridaNoManager == null){
    		mBridaNoManager = new BridaNoManager(context, SdkConfig.getInstance());
    	}
    	
    	// Both flags are applied again on every init(), even when the manager already existed, and
    	// always before initialize() is called.
    	mBridaNoManager.setGDPRApplicable(isGDPRApplicable);
    	mBridaNoManager.setUserConsent(userConsent);
       	mBridaNoManager.initialize();
    }
    
    public void onStart() {
    	if(mBridaNoManager != null){
    		mBridaNoManager.onStart();
    	}else{
    		SdkLogger.logError("[BridaNo] Bad call to onStart(), please call init() before");
    	}
    }
        
    public void onStop() {
        if (mBridaNoManager != null) {
            mBridaNoManager.onStop();
        }else{
    		SdkLogger.logError("[BridaNo] Bad call to onStop(), BridaNo has not been initialized");
    	}
    }
        
    @Override
    public void requestAdForPlacement(String placementCode, BridaNoCallBack listener) {
       // A null zone code requests by placement code alone.
       requestAdForPlacement(placementCode, null, listener);
    }
    
    @Override
	public void requestAdForPlacement(String placementCode, String zoneCode, BridaNoCallBack listener) {
		if(mBridaNoManager == null){
			throw new NullPointerException("[BridaNo] You must call init before requestAdForPlacement");
		}else{
			mBridaNoManager.requestAdForPlacement(placementCode, zoneCode, listener);
		}
	}
    
    @Override
    public boolean videoIsAvailableForPlacement(String placementCode) {
    	return videoIsAvailableForPlacement(placementCode, null);
    }
    
    @Override
    public boolean videoIsAvailableForPlacement(String placementCode, String zoneCode) {
    	// Stays false when init() has not run or the placement code is null or empty; those cases
    	// are logged, not thrown.
    	boolean result = false;
    	if (mBridaNoManager == null) {
    		SdkLogger.logError("[BridaNo] Bad call to videoIsAvailableForPlacement(), please call init() before");
    	} else if (placementCode != null && !placementCode.isEmpty()) {
    		result = mBridaNoManager.videoIsAvailableForPlacement(placementCode, zoneCode);
    	} else {
    		SdkLogger.logError("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
    	}
    	return result;
    }

    @Override
    public void playAdForPlacement(Context context, String placementCode, int animId) {
    	playAdForPlacement(context, placementCode, null, animId);
    }
    
    @Override
    public void playAdForPlacement(Context context, String placementCode, String zoneCode, int animId) {
    	// The checks run in this order: context, placement code, then init state; the first
    	// failure logs and returns without playing anything.
    	if(context == null){
    		SdkLogger.logError("[BridaNo] Bad context in playAdForPlacement(), context = " + context);
    		return;
    	}
    	if(placementCode == null || placementCode.isEmpty()){
    		SdkLogger.logError("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
    		return;
    	}
    	if(mBridaNoManager == null){
    		SdkLogger.logError("[BridaNo] Bad call to playAdForPlacement(), please call init() before");
    		return;
    	}
    	mBridaNoManager.playAdForPlacement(context, placementCode, zoneCode, animId);
    }
        
	@Override
	public void setBridaNoCallBack(String placementCode, BridaNoCallBack callBack) {
		setBridaNoCallBack(placementCode, null, callBack);
	}

	@Override
	public void setBridaNoCallBack(String placementCode, String zoneCode, BridaNoCallBack callBack) {
		// Before init() the callback is dropped without any log.
		if(mBridaNoManager != null){
			mBridaNoManager.setBridaNoCallBack(placementCode, zoneCode, callBack);
		}
	}

	@Override
	public void setGDPRApplicable(boolean isGDPRApplicable) {
		if(mBridaNoManager == null){
			throw new NullPointerException("[BridaNo] You must call init before update GDPR Applicable");
		}else{
			mBridaNoManager.setGDPRApplicable(isGDPRApplicable);
		}
	}
	
	@Override
	public void setUserConsent(boolean hasUserConsent) {
		if(mBridaNoManager == null){
			throw new NullPointerException("[BridaNo] You must call init before update user consent.");
		}else{
			mBridaNoManager.setUserConsent(hasUserConsent);;
		}
	}

	@Override
	public boolean isGDPRApplicable() {
		// Returns false before init() instead of throwing, unlike the matching setter.
		return mBridaNoManager != null && mBridaNoManager.isGDPRApplicable();
	}
	
	@Override
	public boolean hasUserConsent() {
		return mBridaNoManager != null && mBridaNoManager.hasUserConsent();
	}

	@Override
	public void setVerboseTag(boolean isVerbose) {
		// Without a manager, the flag is written straight to the shared SdkConfig, so it is kept
		// even before init().
		if(mBridaNoManager != null){
			mBridaNoManager.setVerboseTag(isVerbose);
		}else{
			SdkConfig.getInstance().setVerbose(isVerbose);
		}
	}
}
