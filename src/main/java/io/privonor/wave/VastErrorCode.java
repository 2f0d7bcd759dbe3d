package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * VAST (Video Ad Serving Template) error codes, each with its numeric value.
 */
public enum VastErrorCode {

    /**
     * Error occurred while processing the XML document.
     */
    XML_PARSING_ERROR(100),

    /**
     * Schema validation error.
     */
    SCHEMA_VALIDATION_ERROR(101),

    /**
     * Unexpected ad type.
     */
    UNEXPECTED_AD_TYPE(200),

    /**
     * Expected a different linearity.
     */
    EXPECTED_DIFFERENT_LINEARITY(201),

    /**
     * Expected a different duration.
     */
    EXPECTED_DIFFERENT_DURATION(202),

    /**
     * Timeout while resolving a wrapper.
     */
    WRAPPER_TIMEOUT(301),

    /**
     * Wrapper limit reached.
     */
    WRAPPER_LIMIT_REACHED(302),

    /**
     * No ad was returned after a wrapper.
     */
    NO_AD_RESPONSE_AFTER_WRAPPER(303),

    /**
     * Media file not found.
     */
    MEDIA_FILE_NOT_FOUND(401),

    /**
     * Error displaying the media file.
     */
    MEDIA_FILE_DISPLAY_ERROR(405),

    /**
     * Undefined error.
     */
    UNDEFINED_VAST_ERROR(900),

    /**
     * General error in playing a Companion ad.
     */
    GENERAL_COMPANION_ERROR(600),

    /**
     * Error displaying the Companion ad.
     */
    COMPANION_DISPLAY_ERROR(602);

    public static EnumEntries<VastErrorCode> getEntries() {
        return $ENTRIES;
    }

    /**
     * Entries follow declaration order, not numeric value: UNDEFINED_VAST_ERROR (900) comes before
     * 600 and 602, so never map by ordinal.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Report this value, not the ordinal. The two differ: SCHEMA_VALIDATION_ERROR has ordinal 1
     * and value 101.
     */
    private final int value;

    VastErrorCode(final int value) {
        this.value = value;
    }

    /**
     * @return The numeric representation of the VAST error code.
     */
    public final int getValue() {
        return this.value;
    }
}
