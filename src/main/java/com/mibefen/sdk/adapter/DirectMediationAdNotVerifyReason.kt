package com.mibefen.sdk.adapter

/**
 * Why a directly mediated ad was not verified when it loaded.
 */
enum class DirectMediationAdNotVerifyReason {
    AD_VALIDATED_ON_DISPLAY
}
