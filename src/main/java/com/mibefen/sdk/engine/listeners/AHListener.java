package com.mibefen.sdk.engine.listeners;

/** The publisher's listener: told of each ad MibeFen blocked or reported, and of each it verified. */
public interface AHListener {
    /** The ad was blocked or reported: the reasons are in the info's blockReasons / reportReasons. */
    void onAdBlocked(AdIncidentInfo incidentInfo);

    /**
     * Gets the same info type as onAdBlocked, with empty reason sets expected for a clean ad.
     */
    void onAdVerified(AdIncidentInfo incidentInfo);
}
