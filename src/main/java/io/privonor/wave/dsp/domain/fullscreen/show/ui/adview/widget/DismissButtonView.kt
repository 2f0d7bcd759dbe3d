/*
 * Renders a dismiss control in one of two forms: a lone closeIcon image, or rewardCloseContainer
 * holding rewardCloseIcon plus a text label. setButtonType chooses the form and the drawable, and
 * ButtonType.toButtonType derives that type from a SkipButtonType plus a rewarded flag. Click and
 * touch listeners are handed to both inner icons instead of this frame, so whichever form is
 * showing responds without listeners being set again after a type change.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import io.privonor.wave.DismissButtonBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions.SkipButton
import io.privonor.wave.dsp.domain.fullscreen.UIOptions.SkipButton.SkipButtonType
import io.privonor.wave.setGone
import io.privonor.wave.setVisible

/**
 * Simulates a button displaying different icon.
 */
internal class DismissButtonView : FrameLayout {
    /**
     * Assigned in every constructor right after inflation, so the members below can use it.
     */
    private val binding: DismissButtonBinding

    /**
     * Used for programmatically instantiating the View.
     */
    constructor(context: Context) : super(
        context,
    ) {
        binding = DismissButtonBinding.inflate(LayoutInflater.from(context), this)
        // The frame itself is marked not clickable; input is handled by the inner icons that the
        // listener overrides below target.
        isClickable = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DismissButtonBinding.inflate(LayoutInflater.from(context), this)
        isClickable = false
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        binding = DismissButtonBinding.inflate(LayoutInflater.from(context), this)
        isClickable = false
    }

    /**
     * Every branch sets both closeIcon and rewardCloseContainer, so repeated calls switch forms
     * cleanly. The three plain types differ only in drawable; the two reward types share the same
     * label string and differ only in rewardCloseIcon's drawable.
     */
    internal fun setButtonType(type: ButtonType) {
        when (type) {
            ButtonType.FAST_FORWARD -> {
                binding.closeIcon.setVisible()
                binding.rewardCloseContainer.setGone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_fast_forward)
            }

            ButtonType.CLOSE -> {
                binding.closeIcon.setVisible()
                binding.rewardCloseContainer.setGone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
            }

            ButtonType.SKIP -> {
                binding.closeIcon.setVisible()
                binding.rewardCloseContainer.setGone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
            }

            ButtonType.REWARD_CLOSE -> {
                binding.closeIcon.setGone()
                binding.rewardCloseContainer.setVisible()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
                binding.rewardCloseText.text = context.getString(R.string.reward_close_btn_text)
            }

            ButtonType.REWARD_SKIP -> {
                binding.closeIcon.setGone()
                binding.rewardCloseContainer.setVisible()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
                binding.rewardCloseText.text = context.getString(R.string.reward_close_btn_text)
            }
        }
    }

    /**
     * Does not call super, so the listener lands only on closeIcon and rewardCloseIcon; passing
     * null clears both.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        listOf(binding.closeIcon, binding.rewardCloseIcon).forEach {
            it.setOnClickListener(onClickListener)
        }
    }

    /**
     * Same routing as setOnClickListener: both inner icons get the touch listener, the frame does
     * not.
     */
    override fun setOnTouchListener(onTouchListener: OnTouchListener?) {
        listOf(binding.closeIcon, binding.rewardCloseIcon).forEach {
            it.setOnTouchListener(onTouchListener)
        }
    }

    enum class ButtonType {
        FAST_FORWARD,
        CLOSE,
        SKIP,
        REWARD_CLOSE,
        REWARD_SKIP,
        ;

        companion object {
            /**
             * Example: REWARD_GRANTED_SKIP gives REWARD_SKIP when rewarded is true, otherwise
             * SKIP; it defaults to false, so callers that omit it get plain types. The when is an
             * expression, so a new SkipButtonType value fails to compile here until it is mapped.
             */
            fun toButtonType(
                uiType: SkipButton.SkipButtonType,
                rewarded: Boolean = false,
            ): ButtonType {
                return when (uiType) {
                    SkipButtonType.FAST_FORWARD -> FAST_FORWARD
                    SkipButtonType.SKIP -> SKIP
                    SkipButtonType.CLOSE -> CLOSE
                    SkipButtonType.REWARD_GRANTED_SKIP -> if (rewarded) REWARD_SKIP else SKIP
                    SkipButtonType.REWARD_GRANTED_CLOSE -> if (rewarded) REWARD_CLOSE else CLOSE
                }
            }
        }
    }
}
