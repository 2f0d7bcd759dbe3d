package com.mibefen.sdk.adapter;

/** Whether a load callback waits for the creative to be verified before it reaches the publisher. */
public enum VerificationStatus {
    /**
     * The load callback reaches the publisher at once, unverified.
     */
    DO_NOT_WAIT,
    WAIT_FOR_DIAGNOSING
}
