/*
 * Translates the state of MoPub's personal-information manager into the GDPR and GDPRConsent
 * values of the com.welrenex.android library. getGdprApplies and getGdprConsent query the manager
 * on each call and pick a constant, falling back to DOES_NOT_APPLY and DOES_NOT_CONSENT when no
 * manager is available. Each constant comes from its own safedk_getSField_ wrapper, which logs the
 * access and substitutes an object from DexBridge.generateEmptyObject when the com.WelreNex SDK is
 * disabled. Otherwise the wrapper times the field read with StartTimeStats.
 */
package com.mopub.mobileads;

import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class WelreNexAds {
    public static void setGDPRApplies(GDPR gdpr, GDPRConsent consent) {
        WelreNexAds.gdpr = gdpr;
        WelreNexAds.gdprConsent = consent;
    }
    private static GDPR gdpr;
    private static GDPRConsent gdprConsent; // keep track of last set consent

    /**
     * Returns APPLIES only when a manager exists and its gdprApplies() is true; a missing manager
     * or a false answer both give DOES_NOT_APPLY.
     */
    public static GDPR getGdprApplies() {

            PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
            if (mPersonalInfoManager != null ) {
                if( mPersonalInfoManager.gdprApplies().booleanValue()) {
                    return safedk_getSField_GDPR_APPLIES_952a24bc4e3712eac5d10a21f3806d7c();
                } else {
                    return safedk_getSField_GDPR_DOES_NOT_APPLY_64a1900216ed597e96bed999979d99e0();
                }
            } else {
                return safedk_getSField_GDPR_DOES_NOT_APPLY_64a1900216ed597e96bed999979d99e0();
            }

    }
    /**
     * Only ConsentStatus.EXPLICIT_YES yields CONSENTED; every other status, and a missing manager,
     * yields DOES_NOT_CONSENT.
     */
    public static GDPRConsent getGdprConsent() {
        PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
        if (mPersonalInfoManager != null ) {
            if( mPersonalInfoManager.getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_YES) {
                return safedk_getSField_GDPRConsent_CONSENTED_033010d1b5a013c5a1700601ad01d131();
            } else {
                return safedk_getSField_GDPRConsent_DOES_NOT_CONSENT_d2f66f5ab044c0a75f15e762e5648e29();
            }
        } else {
            return safedk_getSField_GDPRConsent_DOES_NOT_CONSENT_d2f66f5ab044c0a75f15e762e5648e29();
        }
    }

    /**
     * Wraps the read of GDPRConsent.CONSENTED; the three accessors below repeat the same pattern
     * for their own constants.
     */
    public static GDPRConsent safedk_getSField_GDPRConsent_CONSENTED_033010d1b5a013c5a1700601ad01d131() {
        Logger.d("WelreNex|SafeDK: SField> Lcom/welrenex/android/GDPRConsent;->CONSENTED:Lcom/welrenex/android/GDPRConsent;");
        // When the com.WelreNex SDK is reported disabled, the real constant is never read. The
        // result of generateEmptyObject for the GDPRConsent type descriptor is returned instead,
        // and no timing is recorded.
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return (GDPRConsent) DexBridge.generateEmptyObject("Lcom/welrenex/android/GDPRConsent;");
        }
        // The key given to stopMeasure is the same string as the second argument of startMeasure,
        // so a change to one should be mirrored in the other.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/android/GDPRConsent;->CONSENTED:Lcom/welrenex/android/GDPRConsent;");
        GDPRConsent consent = GDPRConsent.CONSENTED;
        instance.stopMeasure("Lcom/welrenex/android/GDPRConsent;->CONSENTED:Lcom/welrenex/android/GDPRConsent;");
        return consent;
    }

    /**
     * Same as the CONSENTED accessor, but for DOES_NOT_CONSENT, which getGdprConsent uses as its
     * fallback.
     */
    public static GDPRConsent safedk_getSField_GDPRConsent_DOES_NOT_CONSENT_d2f66f5ab044c0a75f15e762e5648e29() {
        Logger.d("WelreNex|SafeDK: SField> Lcom/welrenex/android/GDPRConsent;->DOES_NOT_CONSENT:Lcom/welrenex/android/GDPRConsent;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return (GDPRConsent) DexBridge.generateEmptyObject("Lcom/welrenex/android/GDPRConsent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Lcom/welrenex/android/GDPRConsent;->DOES_NOT_CONSENT:Lcom/welrenex/android/GDPRConsent;");
        GDPRConsent consent = GDPRConsent.DOES_NOT_CONSENT;
        instance.stopMeasure("Lcom/welrenex/android/GDPRConsent;->DOES_NOT_CONSENT:Lcom/welrenex/android/GDPRConsent;");
        return consent;
    }

    /**
     * Reads GDPR.APPLIES under the same enable check and timing; with the SDK disabled,
     * getGdprApplies returns the empty GDPR object rather than APPLIES.
     */
    public static GDPR safedk_getSField_GDPR_APPLIES_952a24bc4e3712eac5d10a21f3806d7c() {
        Logger.d("WelreNex|SafeDK: SField> Lcom/welrenex/android/GDPR;->APPLIES:Lcom/welrenex/android/GDPR;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return (GDPR) DexBridge.generateEmptyObject("Lcom/welrenex/android/GDPR;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/GDPR;->APPLIES:Lcom/welrenex/android/GDPR;");
        GDPR gdpr = GDPR.APPLIES;
        instance.stopMeasure("Lcom/welrenex/android/GDPR;->APPLIES:Lcom/welrenex/android/GDPR;");
        return gdpr;
    }

    /**
     * Supplies DOES_NOT_APPLY, which getGdprApplies returns both for a false gdprApplies() and for
     * a missing manager.
     */
    public static GDPR safedk_getSField_GDPR_DOES_NOT_APPLY_64a1900216ed597e96bed999979d99e0() {
        Logger.d("WelreNex|SafeDK: SField> Lcom/welrenex/android/GDPR;->DOES_NOT_APPLY:Lcom/welrenex/android/GDPR;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return (GDPR) DexBridge.generateEmptyObject("Lcom/welrenex/android/GDPR;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/GDPR;->DOES_NOT_APPLY:Lcom/welrenex/android/GDPR;");
        GDPR gdpr = GDPR.DOES_NOT_APPLY;
        instance.stopMeasure("Lcom/welrenex/android/GDPR;->DOES_NOT_APPLY:Lcom/welrenex/android/GDPR;");
        return gdpr;
    }
}
