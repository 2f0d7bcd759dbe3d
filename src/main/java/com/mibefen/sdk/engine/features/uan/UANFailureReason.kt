package com.mibefen.sdk.engine.features.uan

/** Why an ad could not be analysed; stored by its name. */
enum class UANFailureReason {
    UNSUPPORTED_AD_NETWORK,
    UNSUPPORTED_VERSION,
    AD_OBJECT_NOT_FOUND,
    UNKNOWN;

    override fun toString(): String = name

    companion object {
        @JvmStatic
        fun fromString(value: String?): UANFailureReason = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}
