package com.mibefen.sdk.engine.features.clickthreshold

/** The click-threshold feature (remote flag `ff.sc`): a full-screen ad clicked more than `threshold` times. */
class ClickThresholdData {
    /**
     * A data class, so items are equal when clicks, threshold and timestamp all match.
     */
    data class ClickThresholdItem(val clicks: Int, val threshold: Int, val timestamp: Long)
}
