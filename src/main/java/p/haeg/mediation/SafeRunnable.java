/*
 * Runs a delegate so that its failures never escape run. Exceptions other than
 * IllegalStateException, and OutOfMemoryError, are reported; IllegalStateException and every other
 * Throwable are dropped.
 */
package p.haeg.mediation;

public class SafeRunnable implements Runnable {

    public Runnable delegate;

    public SafeRunnable(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        try {
            delegate.run();
        } catch (Exception | OutOfMemoryError t) {
            if (!(t instanceof IllegalStateException)) {
                ExceptionReporter.INSTANCE.report(t, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
            }
        } catch (Throwable ignored) {
            // any other error is swallowed
        } finally {
            // Nulling the delegate makes the wrapper single-use. A second run gets a
            // NullPointerException, which is reported.
            delegate = null;
        }

    }

}
