package p.haeg.mediation;

/** Told when the ad's view is stopped (blanked or finished). */
public interface AdLifecycleListener {
    /**
     * It takes no arguments, so the listener must already know which ad it follows.
     */
    void onStop();
}
