package io.voodoo.splashscreen;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class VoodooSplashScreen
{
  /**
   * How long the overlay stays on screen, in milliseconds.
   */
  public static final long DISPLAY_DURATION_MILLIS = 2000;

  // Lays the studio splash over the Unity view, then removes it after a short delay
  public static void show(final ViewGroup parent, Drawable studioLogo, String sauceVersion)
  {
    final FrameLayout overlay = new FrameLayout(parent.getContext());
    overlay.setBackgroundColor(Color.BLACK);
    // Clickable, so touches stop at the overlay instead of reaching the views beneath.
    overlay.setClickable(true);
    // Without a logo, only the version text is shown.
    if (studioLogo != null)
    {
      ImageView logo = new ImageView(parent.getContext());
      logo.setImageDrawable(studioLogo);
      overlay.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
    TextView version = new TextView(parent.getContext());
    version.setText(sauceVersion);
    version.setTextColor(Color.GRAY);
    overlay.addView(version, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    // Added last, so it draws above the parent's existing children.
    parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // The same parent removes the overlay after DISPLAY_DURATION_MILLIS, that is 2 s.
    parent.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        parent.removeView(overlay);
      }
    }, DISPLAY_DURATION_MILLIS);
  }
}
