/*
 * Listens on the controller's first message port and forwards each non-empty payload other than
 * "ge_response" to the adapter's onJsonResult through TaskDispatcher. adapter and ad are read when
 * the task runs, not when the message arrives, so a release in between drops the message.
 */
package p.haeg.mediation;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class MessageListener extends WebMessagePort.WebMessageCallback {
    private final AdWebViewController owner;

    public MessageListener(AdWebViewController owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(@NonNull WebMessagePort port, @Nullable WebMessage message) {
        try {
            // Any exception while reading the message is swallowed.
            if (message != null && !HtmlUrlParser.isNullOrEmpty(message.getData()) && !message.getData().equalsIgnoreCase("ge_response")) {
                String data = message.getData();
                TaskDispatcher.getInstance().post(new AdCallback(() -> {
                    AdWebViewController controller = owner;
                    if (controller.adapter != null && controller.ad != null) {
                        controller.adapter.onJsonResult(new WeakReference<>(controller.webView), controller.ad.isEnabled(), data);
                    }
                }));
            }
        } catch (Exception ignore) {
        }
    }
}
