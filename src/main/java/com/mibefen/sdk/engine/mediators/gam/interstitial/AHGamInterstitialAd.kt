package com.mibefen.sdk.engine.mediators.gam.interstitial

/**
 * The ad object under which a GAM interstitial is watched when it stands in for another ad (Prebid's GAM fallback).
 */
class AHGamInterstitialAd
