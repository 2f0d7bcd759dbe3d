package io.privonor.wave

import androidx.activity.ComponentActivity

/** The SDK's own screens (the full-screen ad, the licence page): AndroidX activities, with lifecycle, view models and results. */
open class BaseActivity : ComponentActivity()
