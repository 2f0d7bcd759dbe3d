/*
 * A FrameLayout that inflates a countdown layout and shows the remaining time in one of five
 * styles. Assigning countDownType shows either the circle container or the reward container, sets
 * whether the reward ring is visible, and rotates the ring in the circle styles. updateProgress
 * then writes progress and text only to the views of the current type, so the type should be
 * assigned first. toCountDownType turns a UI option's countdown type, together with a rewarded
 * flag, into one of these styles.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import io.privonor.wave.CountDownViewBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.setGone
import io.privonor.wave.setVisible

internal class CountDownView : FrameLayout {
    /**
     * The default CIRCLE is stored without running the setter, so no visibility change or rotation
     * happens until the property is assigned.
     */
    internal var countDownType: CountDownType = CountDownType.CIRCLE
        set(countDownType) {
            field = countDownType
            when (countDownType) {
                CountDownType.CIRCLE -> {
                    binding.circleCountdownContainer.setVisible()
                    binding.rewardCountdownContainer.setGone()

                    // This rotates the bar -90 degrees about its centre, and fillAfter keeps the
                    // rotated pose after the animation ends instead of reverting.
                    val vertical = RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        fillAfter = true
                    }
                    binding.circleCountdownProgressBar.startAnimation(vertical)
                }
                // REWARD and SKIP share one layout that shows text only, with the ring hidden.
                CountDownType.REWARD,
                CountDownType.SKIP -> {
                    binding.circleCountdownContainer.setGone()
                    binding.rewardCountdownContainer.setVisible()
                    binding.rewardCircleViewProgressBar.setGone()
                }
                // These two styles use the same reward container as REWARD and SKIP, but with the
                // ring shown and rotated as in CIRCLE.
                CountDownType.REWARD_CIRCLE,
                CountDownType.SKIP_CIRCLE -> {
                    binding.circleCountdownContainer.setGone()
                    binding.rewardCountdownContainer.setVisible()
                    binding.rewardCircleViewProgressBar.setVisible()

                    val vertical = RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        fillAfter = true
                    }
                    binding.rewardCircleViewProgressBar.startAnimation(vertical)
                }
            }
        }

    /**
     * Assigned in each constructor; inflate with this as parent attaches the layout to this view.
     */
    private val binding: CountDownViewBinding

    internal constructor(context: Context) : super(context) {
        binding = CountDownViewBinding.inflate(LayoutInflater.from(this.context), this)
    }

    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CountDownViewBinding.inflate(LayoutInflater.from(this.context), this)
    }

    internal constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = CountDownViewBinding.inflate(LayoutInflater.from(this.context), this)
    }

    /**
     * Both times are in milliseconds, and the number shown is the whole seconds left plus one:
     * with totalMs 5000 and currentMs 3200, the remaining 1800 gives 1800 / 1000 + 1 = 2. When
     * currentMs equals totalMs, it shows 1.
     */
    internal fun updateProgress(
        currentMs: Int,
        totalMs: Int,
        updateText: Boolean = true,
        textToUpdate: String? = null
    ) {
        when (countDownType) {
            CountDownType.CIRCLE -> {
                // max is reset on every call, so totalMs may change between calls;
                // secondaryProgress equal to max keeps the secondary track full.
                binding.circleCountdownProgressBar.max = totalMs
                binding.circleCountdownProgressBar.secondaryProgress = totalMs
                binding.circleCountdownProgressBar.progress = currentMs
                if (updateText) {
                    // A non-null textToUpdate replaces the seconds count, and updateText false
                    // leaves the current text untouched.
                    binding.circleCountdownText.text = textToUpdate ?: ((totalMs - currentMs) / 1000).inc().toString()
                }
            }
            CountDownType.REWARD -> {
                // REWARD formats the seconds with rv_progress_text, while SKIP uses
                // int_progress_text; the circle variants below follow the same split.
                binding.rewardCountdownText.text = context.getString(R.string.rv_progress_text, (totalMs - currentMs) / 1000 + 1)
            }
            CountDownType.SKIP -> {
                binding.rewardCountdownText.text = context.getString(R.string.int_progress_text, (totalMs - currentMs) / 1000 + 1)
            }
            CountDownType.REWARD_CIRCLE -> {
                binding.rewardCircleViewProgressBar.max = totalMs
                binding.rewardCircleViewProgressBar.secondaryProgress = totalMs
                binding.rewardCircleViewProgressBar.progress = currentMs

                binding.rewardCountdownText.text = context.getString(R.string.rv_progress_text, (totalMs - currentMs) / 1000 + 1)
            }
            CountDownType.SKIP_CIRCLE -> {
                binding.rewardCircleViewProgressBar.max = totalMs
                binding.rewardCircleViewProgressBar.secondaryProgress = totalMs
                binding.rewardCircleViewProgressBar.progress = currentMs

                binding.rewardCountdownText.text = context.getString(R.string.int_progress_text, (totalMs - currentMs) / 1000 + 1)
            }
        }
    }

    internal enum class CountDownType {
        CIRCLE,
        REWARD,
        REWARD_CIRCLE,
        SKIP,
        SKIP_CIRCLE;

        internal companion object {
            /**
             * CIRCLE ignores isRewarded. The other two UI types become the rewarded variant when
             * isRewarded is true and the skip variant otherwise; for example, REWARD_CIRCLE with
             * false gives SKIP_CIRCLE.
             */
            internal fun toCountDownType(uiType: UIOptions.SkipButton.Countdown.CountdownType, isRewarded: Boolean): CountDownType {
                return when (uiType) {
                    UIOptions.SkipButton.Countdown.CountdownType.CIRCLE -> CIRCLE
                    UIOptions.SkipButton.Countdown.CountdownType.REWARD -> if(isRewarded) REWARD else SKIP
                    UIOptions.SkipButton.Countdown.CountdownType.REWARD_CIRCLE -> if(isRewarded) REWARD_CIRCLE else SKIP_CIRCLE
                }
            }
        }
    }
}
