package io.privonor.wave.sdk.banner.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A container of the app's own layout that a placement's banner is shown in. */
class PrivonorBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
