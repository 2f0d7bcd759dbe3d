/*
 * Stores the application context passed to update; reading value before update throws.
 */
package welvavik.sdkdevkit.android.core

import android.content.Context

object ApplicationContext {

    lateinit var value: Context
        private set

    fun update(context: Context) {
        this.value = context.applicationContext
    }
}
