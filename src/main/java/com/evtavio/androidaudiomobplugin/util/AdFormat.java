/*
 * Ad formats looked up by ordinal from startMeasurement's adFormat int, so their order must stay
 * fixed.
 */
package com.evtavio.androidaudiomobplugin.util;

public enum AdFormat {
    rewarded,
    skippable,
}
