package com.mibefen.sdk.adapter;

/** Why a directly mediated ad was passed on without verification. */
public enum DirectMediationAdNotVerifyReason {
    /** The ad is verified when it shows (its creative is only rendered then). */
    AD_VALIDATED_ON_DISPLAY,
    /** MibeFen was not initialized, or the backend turned tracking off. */
    SDK_NOT_INITIALIZED
}
