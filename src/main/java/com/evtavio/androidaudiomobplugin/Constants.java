/*
 * Holds the plugin's shared constants: a log tag, fallback strings, and integer sizes and paddings
 * for the ad overlay's frame, report, countdown, skip, mute and info elements. They are static
 * final primitives and strings, so Java inlines their values into every class that reads them, and
 * any class compiled separately must be rebuilt after a value here changes.
 */
package com.evtavio.androidaudiomobplugin;

// Class containing general android plugin constants
public final class Constants {
    /// Generic
    public final static String UNKNOWN_VALUE = "Unknown";
    /**
     * AudioController and SharedPreferenceUtils pass this as the tag to their Log.i calls, so
     * changing it changes the tag to filter logcat by.
     */
    public final static String EVTAVIO_PREFIX = "Evtavio";
    public final static String URL_PREFIX = "http";

    // OM SDK related
    public static final String REPORT_AD_BUTTON_TEXT = "Report Ad";
    /**
     * Stored as text rather than a number, so it can be set as a label directly.
     */
    public final static String COUNTDOWN_DEFAULT_TEXT = "30";

    // Layout size constants
    public final static int BANNER_FRAME_RADIUS = 5;
    /**
     * The padding groups in this class list four sides; here only top and left are non-zero, a
     * 10-unit offset on each.
     */
    public final static int BUTTON_LAYOUT_PADDING_TOP = 10;
    public final static int BUTTON_LAYOUT_PADDING_BOTTOM = 0;
    public final static int BUTTON_LAYOUT_PADDING_LEFT = 10;
    public final static int BUTTON_LAYOUT_PADDING_RIGHT = 0;

    // Report button layout and styling constants
    public final static int REPORT_BUTTON_CONTAINER_LAYOUT_HEIGHT = 10;
    /**
     * Only left and right are non-zero, so the report button text gets 1 unit of side inset and
     * none above or below.
     */
    public static final int REPORT_BUTTON_PADDING_LEFT = 1;
    public static final int REPORT_BUTTON_PADDING_TOP = 0;
    public static final int REPORT_BUTTON_PADDING_RIGHT = 1;
    public static final int REPORT_BUTTON_PADDING_BOTTOM = 0;
    public final static int REPORT_BUTTON_TEXT_DEFAULT_SIZE = 6;
    public final static int REPORT_BUTTON_CORNER_RADIUS = 2;

    // Countdown text layout constants
    public final static int COUNTDOWN_TEXT_LAYOUT_WIDTH = 40;
    /**
     * These 40 by 40 text bounds are set apart from the 28 by 28 container constants further down.
     */
    public final static int COUNTDOWN_TEXT_LAYOUT_HEIGHT = 40;

    public static final int COUNTDOWN_TEXT_DEFAULT_SIZE = 10; // Note the default size, the actual size being used is dynamically computed

    // Countdown timer icon layout constants
    public final static int COUNTDOWN_CONTAINER_LAYOUT_WIDTH = 28;
    public final static int COUNTDOWN_CONTAINER_LAYOUT_HEIGHT = 28;
    public static final int COUNTDOWN_LAYOUT_PADDING_LEFT = 0;
    /**
     * Only top and right padding are set, 7 units each; left and bottom stay 0.
     */
    public static final int COUNTDOWN_LAYOUT_PADDING_TOP = 7;
    public static final int COUNTDOWN_LAYOUT_PADDING_RIGHT = 7;
    public static final int COUNTDOWN_LAYOUT_PADDING_BOTTOM = 0;

    // Skip button layout constants
    public final static int SKIP_BUTTON_CONTAINER_LAYOUT_WIDTH = 25;
    public final static int SKIP_BUTTON_CONTAINER_LAYOUT_HEIGHT = 25;
    /**
     * Skip, mute and info buttons use zero padding on every side, so only their container sizes
     * set their space: 25, 25 and 18 units square.
     */
    public static final int SKIP_BUTTON_PADDING_LEFT = 0;
    public static final int SKIP_BUTTON_PADDING_TOP = 0;
    public static final int SKIP_BUTTON_PADDING_RIGHT = 0;
    public static final int SKIP_BUTTON_PADDING_BOTTOM = 0;

    // Mute button layout constants
    public final static int MUTE_BUTTON_CONTAINER_LAYOUT_WIDTH = 25;
    public final static int MUTE_BUTTON_CONTAINER_LAYOUT_HEIGHT = 25;
    public static final int MUTE_BUTTON_PADDING_LEFT = 0;
    public static final int MUTE_BUTTON_PADDING_TOP = 0;
    public static final int MUTE_BUTTON_PADDING_RIGHT = 0;
    public static final int MUTE_BUTTON_PADDING_BOTTOM = 0;

    // Info button layout constants
    public final static int INFO_BUTTON_CONTAINER_LAYOUT_WIDTH = 18;
    public final static int INFO_BUTTON_CONTAINER_LAYOUT_HEIGHT = 18;
    public static final int INFO_BUTTON_PADDING_LEFT = 0;
    public static final int INFO_BUTTON_PADDING_TOP = 0;
    public static final int INFO_BUTTON_PADDING_RIGHT = 0;
    public static final int INFO_BUTTON_PADDING_BOTTOM = 0;

}
