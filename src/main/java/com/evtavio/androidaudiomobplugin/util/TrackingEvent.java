/*
 * Playback events looked up by ordinal from recordEvent's int, so their order must stay fixed.
 */
package com.evtavio.androidaudiomobplugin.util;

public enum TrackingEvent {
    impression,
    start,
    bannerView,
    firstQuartile,
    midpoint,
    thirdQuartile,
    finished,
    paused,
    resumed,
    skipped,
    stopped,
    click,
}
