package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declared from least to most severe; reordering changes ordinal and compareTo, which follow
 * declaration order.
 */
public enum LogLevel2 {
    /**
     * Trace level logs.
     */
    TRACE,
    /**
     * Debug level logs.
     */
    DEBUG,
    /**
     * Info level logs.
     */
    INFO,
    /**
     * Warn level logs.
     */
    WARN,
    /**
     * Error level logs.
     */
    ERROR,
    /**
     * Critical level logs.
     */
    CRITICAL;

    public static EnumEntries<LogLevel2> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
