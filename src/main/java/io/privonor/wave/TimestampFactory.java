/*
 * Builds Timestamp messages from epoch milliseconds. Each one pairs the time with the device's
 * default time-zone offset from UTC, in seconds, at that instant, plus an empty ByteString. The
 * no-argument overload goes through the default-argument bridge, which reads the current time from
 * Clock.instance.
 */
package io.privonor.wave;

import io.privonor.wave.api.shared.timestamp.v1.Timestamp;
import okio.ByteString;

import java.util.Calendar;

public final class TimestampFactory {

    public static final TimestampFactory INSTANCE = new TimestampFactory();

    public final Timestamp createTimestamp() {
        // Mask 1 makes the bridge ignore the 0L argument and use the clock's current time.
        return createTimestamp$default(this, 0L, 1, null);
    }

    public final Timestamp createTimestamp(long mills) {
        return new Timestamp(mills, timezoneOffsetSeconds(mills), ByteString.EMPTY);
    }

    // Default-argument bridge: bit 0 of the mask means "use the current time"
    public static Timestamp createTimestamp$default(TimestampFactory timestampFactory, long millis, int mask, Object marker) {
        // With bit 0 clear, the caller's millis is used exactly as given, even 0.
        if ((mask & 1) != 0) {
            millis = Clock.instance.currentTimeMillis();
        }
        return timestampFactory.createTimestamp(millis);
    }

    public final int timezoneOffsetSeconds() {
        return timezoneOffsetSeconds(Clock.instance.currentTimeMillis());
    }

    private final int timezoneOffsetSeconds(long millis) {
        // Zero or negative times get offset 0 without a zone lookup.
        if (millis <= 0) {
            return 0;
        }
        // getOffset returns milliseconds, including daylight saving at that instant: a +02:00 zone
        // gives 7200000, returned as 7200.
        return Calendar.getInstance().getTimeZone().getOffset(millis) / 1000;
    }

    private TimestampFactory() {
    }
}
