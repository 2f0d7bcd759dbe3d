package p.haeg.mediation;

/** A task handed to the dispatchers; a SafeRunnable, so a failing task is reported and swallowed. */
public class AdCallback extends SafeRunnable {
    /**
     * The delegate runs under SafeRunnable, so a throw doesn't reach the dispatcher.
     */
    public AdCallback(Runnable delegate) {
        super(delegate);
    }
}
