// Stand-in for the Unity engine's UnityPlayer (the engine can't be had here):
// the view Unity renders into, and the activity that hosts it.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
  public static Activity currentActivity;

  public UnityPlayer(Context context)
  {
    super(context);
  }
}
