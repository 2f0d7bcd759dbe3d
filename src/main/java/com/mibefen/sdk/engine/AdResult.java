package com.mibefen.sdk.engine;

import java.util.HashSet;
import java.util.Set;

/** The outcome of verifying one ad: its state and the reasons it was blocked or reported. */
public class AdResult {
    public AdStateResult adStateResult;
    public Set<AdBlockReason> blockReasons = new HashSet<>();
    public Set<AdBlockReason> reportReasons = new HashSet<>();
    private String userDefineApp;
    private String userDefineDomain;

    public AdResult(AdStateResult adStateResult) {
        // A null state starts as UNKNOWN, so later ordinal comparisons never meet null.
        this.adStateResult = adStateResult == null ? AdStateResult.UNKNOWN : adStateResult;
    }

    public AdStateResult getAdStateResult() {
        return adStateResult;
    }

    public Set<AdBlockReason> getBlockReasons() {
        return blockReasons;
    }

    public Set<AdBlockReason> getReportReasons() {
        return reportReasons;
    }

    public String getUserDefineApp() {
        return userDefineApp;
    }

    public void setUserDefineApp(String userDefineApp) {
        this.userDefineApp = userDefineApp;
    }

    public String getUserDefineDomain() {
        return userDefineDomain;
    }

    public void setUserDefineDomain(String userDefineDomain) {
        this.userDefineDomain = userDefineDomain;
    }

    /**
     * Moves to the state if it ranks above the current one (UNKNOWN < VERIFIED < REPORTED < BLOCKED);
     * a blocking or reporting reason is kept with its kind either way.
     */
    public synchronized void changeAdStateIfNeeded(AdStateResult newState, AdBlockReason reason) {
        if (newState == null) {
            return;
        }
        // Reasons are kept even when the state does not rise, e.g. a REPORTED reason is recorded
        // while the state stays BLOCKED. Reasons given with other states are dropped, and the sets
        // ignore duplicates.
        if (reason != null && reason != AdBlockReason.NONE) {
            if (newState == AdStateResult.BLOCKED) {
                blockReasons.add(reason);
            } else if (newState == AdStateResult.REPORTED) {
                reportReasons.add(reason);
            }
        }
        // The ranking is AdStateResult's declaration order, so reordering its constants changes
        // which state wins.
        if (newState.ordinal() > adStateResult.ordinal()) {
            adStateResult = newState;
        }
    }

    /** A new result holding the higher state and the reasons of both. */
    public AdResult merge(AdResult other) {
        AdResult merged = new AdResult(adStateResult);
        merged.blockReasons.addAll(blockReasons);
        merged.reportReasons.addAll(reportReasons);
        merged.userDefineApp = userDefineApp;
        merged.userDefineDomain = userDefineDomain;
        if (other != null) {
            // Passes no reason, since other's reasons are copied whole just below.
            merged.changeAdStateIfNeeded(other.adStateResult, null);
            merged.blockReasons.addAll(other.blockReasons);
            merged.reportReasons.addAll(other.reportReasons);
            // This result's user-defined app and domain take priority. Other's values fill in only
            // where these are null.
            if (merged.userDefineApp == null) merged.userDefineApp = other.userDefineApp;
            if (merged.userDefineDomain == null) merged.userDefineDomain = other.userDefineDomain;
        }
        return merged;
    }

    public void releaseResources() {
        // The state is kept; only the reasons and user-defined values are cleared.
        blockReasons.clear();
        reportReasons.clear();
        userDefineApp = null;
        userDefineDomain = null;
    }

    @Override
    public String toString() {
        return "AdResult{state=" + adStateResult + ", blockReasons=" + blockReasons + ", reportReasons=" + reportReasons + '}';
    }
}
