/*
 * Verification kinds by ordinal: audio (0) selects a native session with MediaEvents, and any
 * other value selects a web display session.
 */
package com.evtavio.androidaudiomobplugin.util;

public enum VerificationType {
    audio,
    html,
}
