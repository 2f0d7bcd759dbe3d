/*
 * Banner that switches between an expanded group and a minimized group. collapse and expand
 * animate the switch with one shared slide-plus-fade transition and report the new state to
 * expandListener. A click on bannerExpandButton expands, and a click on the install button or the
 * expanded background calls installClickListener. setTitle, setIconUri and setRating fill in
 * content; hasRating keeps track of whether a rating exists across state changes.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import io.privonor.wave.FoldableBannerBinding
import io.privonor.wave.setGone
import io.privonor.wave.setVisible

internal class FoldableBannerView : ConstraintLayout {

    @Suppress("JoinDeclarationAndAssignment")
    private val binding: FoldableBannerBinding
    /**
     * Slide from the top and fade run at the same time over 300 ms; collapse and expand both use
     * this set.
     */
    private val transitionSet = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(Slide(Gravity.TOP))
        addTransition(Fade())
        duration = 300L
    }

    /**
     * Kept so that expand shows the rating row again only if a non-empty rating was set; collapse
     * hides it either way.
     */
    private var hasRating = false
    /**
     * Starts true, so expand() is a no-op until collapse() has run once.
     */
    private var expanded: Boolean = true

    /**
     * Called with the new state only after an actual change; no-op calls of collapse or expand do
     * not fire it.
     */
    private var expandListener: ((expanded: Boolean) -> Unit)? = null

    /**
     * Null until set; a click before then does nothing because of the safe call.
     */
    private var installClickListener: (() -> Unit)? = null

    // Programmatic constructor
    constructor(context: Context) : super(context) {
        binding = FoldableBannerBinding.inflate(LayoutInflater.from(context), this)
        setupClickListeners()
    }

    // XML layout inflation without style
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = FoldableBannerBinding.inflate(LayoutInflater.from(context), this)
        setupClickListeners()
    }

    // XML layout inflation with style
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        binding = FoldableBannerBinding.inflate(LayoutInflater.from(context), this)
        setupClickListeners()
    }

    /**
     * The parameter matches View.OnClickListener for the method reference. This handler only
     * expands, so collapsing is left to callers of collapse().
     */
    private fun onBannerClick(view: View) {
        expand()
    }

    private fun onInstallButtonClick(view: View) {
        installClickListener?.invoke()
    }

    /**
     * Runs in each constructor after binding is set. The handlers read the listener fields at
     * click time, so listeners set later still take effect.
     */
    private fun setupClickListeners() {
        binding.bannerExpandButton.setOnClickListener(::onBannerClick)
        listOf(binding.bannerInstallButton, binding.bannerExpandedBackground).forEach {
            it.setOnClickListener(::onInstallButtonClick)
        }
    }

    fun setExpandListener(onExpand: (expanded: Boolean) -> Unit) {
        this.expandListener = onExpand
    }

    fun setIconUri(uri: Uri) {
        binding.bannerIcon.setVisible()
        binding.bannerIcon.setImageURI(uri)
    }

    fun setInstallClickListener(onInstallClick: () -> Unit) {
        this.installClickListener = onInstallClick
    }

    /**
     * Empty string sets hasRating false and hides text and star; "4.5" stores the text and shows
     * both.
     */
    fun setRating(rating: String) {
        hasRating = rating.isNotEmpty()

        if (hasRating) {
            binding.bannerRatingText.text = rating
            setRatingVisible(true)
        } else {
            setRatingVisible(false)
        }
    }

    fun setTitle(title: String) {
        binding.bannerTitle.text = title
        binding.bannerTitle.setVisible()
    }

    /**
     * beginDelayedTransition must come before the visibility changes so the transition records the
     * start state and animates to the new one. Example: expanded true leads to both groups
     * swapping, the rating being hidden and the listener receiving false.
     */
    internal fun collapse() {
        if (expanded) {
            this.expanded = false
            TransitionManager.beginDelayedTransition(this, transitionSet)
            binding.expandedGroup.visibility = View.GONE
            setRatingVisible(false)
            binding.minimizedGroup.visibility = View.VISIBLE
            expandListener?.invoke(expanded)
        }
    }

    /**
     * Mirrors collapse: the rating comes back only if hasRating is set, and the listener receives
     * true.
     */
    internal fun expand() {
        if (!expanded) {
            expanded = true
            TransitionManager.beginDelayedTransition(this, transitionSet)
            binding.expandedGroup.visibility = View.VISIBLE
            setRatingVisible(hasRating)
            binding.minimizedGroup.visibility = View.GONE
            expandListener?.invoke(expanded)
        }
    }

    /**
     * Keeps the rating text and star icon in the same visibility.
     */
    private fun setRatingVisible(visible: Boolean) {
        if (visible) {
            binding.bannerRatingText.setVisible()
            binding.bannerRatingStar.setVisible()
        } else {
            binding.bannerRatingText.setGone()
            binding.bannerRatingStar.setGone()
        }
    }
}
