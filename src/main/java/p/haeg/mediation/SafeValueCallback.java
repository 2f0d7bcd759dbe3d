package p.haeg.mediation;

import android.webkit.ValueCallback;

/** A WebView evaluateJavascript callback whose failure is logged instead of thrown into the WebView. */
public class SafeValueCallback<T> implements ValueCallback<T> {
    private final ValueCallback<T> delegate;

    public SafeValueCallback(ValueCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceiveValue(T value) {
        // Only Exception is caught; an Error from the delegate still propagates.
        try {
            delegate.onReceiveValue(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
