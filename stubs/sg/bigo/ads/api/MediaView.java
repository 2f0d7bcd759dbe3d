// Stand-in for Bigo Ads' MediaView (bigo-ads, not on the registry): the view that plays an ad's video, with its controller.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private final VideoController videoController = new VideoController();

    public MediaView(Context context) {
        super(context);
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
