package com.bridano.sdkandroid.core.interfaces;

/** The host's listener for a placement (and zone): whether an ad can play, then how the ad closed. */
public interface BridaNoCallBack {
    /** A campaign's video is cached for the placement (available), or none is. */
    void onAdAvailabilityChanged(String placementCode, String zoneCode, boolean available);

    /** The ad closed with a Campaign.CampaignResult: OK (watched: the reward is due), CANCEL or ERROR. */
    void onAdClosed(String placementCode, String zoneCode, String result);
}
