/*
 * Starts the Unity player activity and registers a lifecycle handler with the application before
 * the superclass sets the player up. When the two constant flags allow, it then schedules a splash
 * screen that shows a studio logo loaded from assets over the Unity player.
 */
package com.jalrenex.chambouletout;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import io.voodoo.splashscreen.VoodooSplashScreen;
import io.voodoo.tools.LifecycleHandler;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends UnityPlayerActivity
{
  private static final boolean HAS_STUDIO_LOGO = true;
  private static final boolean DISABLE_SPLASH_SCREEN = false;
  private static final String STUDIO_LOGO = "studio.png";
  private static final String VOODOO_SAUCE_VERSION = "4.3.2";
  private static final long START_SPLASH_SCREEN_DELAY_MILLIS = 300;

  @Override
  protected void onCreate(Bundle bundle)
  {
    // Registering before super.onCreate lets the handler receive this activity's own creation
    // callback.
    getApplication().registerActivityLifecycleCallbacks(new LifecycleHandler());
    super.onCreate(bundle);
    // With the constants as set, the splash screen is always scheduled.
    if(HAS_STUDIO_LOGO && !DISABLE_SPLASH_SCREEN)
      showSplashScreen();
  }

  private void showSplashScreen()
  {
    // Posting on the player view runs the task on the UI thread, 300 ms after creation.
    mUnityPlayer.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        Drawable studioLogo = null;
        try
        {
          InputStream studioLogoInputStream = getAssets().open(STUDIO_LOGO);
          studioLogo = Drawable.createFromStream(studioLogoInputStream, null);
        }
        catch (IOException ex)
        {
          // Without the logo asset the splash screen is shown with no studio logo
        }
        VoodooSplashScreen.show(mUnityPlayer, studioLogo, VOODOO_SAUCE_VERSION);
      }
    }, START_SPLASH_SCREEN_DELAY_MILLIS);
  }
}
