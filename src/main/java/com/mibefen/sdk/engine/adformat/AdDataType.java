package com.mibefen.sdk.engine.adformat;

/** The kind of creative an ad carries. */
public enum AdDataType {
    JSON,
    VAST,
    MRAID,
    /**
     * For a creative that is none of JSON, VAST or MRAID.
     */
    UNKNOWN
}
