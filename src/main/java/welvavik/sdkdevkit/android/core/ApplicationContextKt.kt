/*
 * Shorthand returning ApplicationContext.value, so it throws until update has run.
 */
package welvavik.sdkdevkit.android.core

import android.content.Context

fun ApplicationContext(): Context = ApplicationContext.value
