package io.voodoo.tools;

/**
 * The Unity activity's loading time, as LifecycleHandler records it: when the activity was created and the time
 * spent paused since (milliseconds). Unity C# reads these fields.
 */
public class LoadingTimeTracker {
    /**
     * Both values are in milliseconds and stay 0 until first set.
     */
    public static long activityStartTime = 0;
    public static long totalPauseTime = 0;
}
