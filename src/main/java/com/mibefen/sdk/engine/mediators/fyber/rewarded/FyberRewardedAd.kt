package com.mibefen.sdk.engine.mediators.fyber.rewarded

/**
 * A Fyber FairBid rewarded placement: FairBid shows rewarded ads by placement id, so this object stands for the ad.
 */
class FyberRewardedAd(val placementId: String)
