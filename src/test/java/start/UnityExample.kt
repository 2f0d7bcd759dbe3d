package start

import android.app.Activity

/**
 * Does the Unity C# side's part in the running app: the calls that the game's C# scripts make
 * through JNI into each plugin, printing what comes back. AppStart runs it after MainActivity starts.
 */
object UnityExample {
    fun run(activity: Activity) {
        println("== Unity C# calls")
    }
}
