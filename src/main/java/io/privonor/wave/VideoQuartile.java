package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VideoQuartile {
    /**
     * The video has started playing (0%).
     */
    START,

    /**
     * The first quartile of the video has been reached (25%).
     */
    FIRST_QUARTILE,

    /**
     * The video has reached the midpoint (50%).
     */
    HALF,

    /**
     * The video has reached the third quartile (75%).
     */
    THIRD_QUARTILE,

    /**
     * The video has completed playing (100%).
     */
    COMPLETE;

    public static EnumEntries<VideoQuartile> getEntries() {
        return $ENTRIES;
    }

    /**
     * Declared in playback order, so ordinal times 25 gives the percent: THIRD_QUARTILE is ordinal
     * 3, which is 75%.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
