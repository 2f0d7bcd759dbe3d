package com.bridano.sdkandroid.core;

/** A screen of the ad that the user can leave with the back key (MovieActivity). */
public interface CancelableFragment {
    /**
     * Called when the user leaves the screen with the back key.
     */
    void onUserCancel();
}
