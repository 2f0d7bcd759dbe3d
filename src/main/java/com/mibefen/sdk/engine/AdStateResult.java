package com.mibefen.sdk.engine;

/** An ad's verification state, in rising precedence: a later state is never replaced by an earlier one. */
public enum AdStateResult {
    /**
     * Declaration order is the precedence. Add new states in rank order.
     */
    UNKNOWN,
    VERIFIED,
    REPORTED,
    BLOCKED
}
