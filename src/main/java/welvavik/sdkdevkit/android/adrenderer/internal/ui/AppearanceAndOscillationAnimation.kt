/*
 * Gives a view a delayed pop-in followed by an endless pulse. Three paired X/Y sets run in order
 * inside an outer AnimatorSet: grow from 0 to 1.05 in 250 ms, settle to 1 in 750 ms, then swing
 * between 1 and 1.05 forever. The outer set's start listener puts the view at scale 0 and makes it
 * visible, so the view may be hidden before this is called.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

fun View.animateAppearanceAndOscillation() {
    // REVERSE with INFINITE repeats gives 1 to 1.05 and back every 1.5 s without end. As the last
    // step of a sequential set, this means the outer set never finishes by itself.
    val oscillateXAnimator =
        ObjectAnimator.ofFloat(
            this@animateAppearanceAndOscillation,
            "scaleX",
            1f,
            1.05f
        ).apply {
            duration = 750
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
        }
    val oscillateYAnimator =
        ObjectAnimator.ofFloat(
            this@animateAppearanceAndOscillation,
            "scaleY",
            1f,
            1.05f
        ).apply {
            duration = 750
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
        }

    // Starts at 1.05, where the appear step stops, so the hand-off has no jump in scale.
    val scaleDownXAnimator =
        ObjectAnimator.ofFloat(this@animateAppearanceAndOscillation, "scaleX", 1.05f, 1f).apply {
            duration = 750
        }
    val scaleDownYAnimator =
        ObjectAnimator.ofFloat(this@animateAppearanceAndOscillation, "scaleY", 1.05f, 1f).apply {
            duration = 750
        }

    val scaleUpXAnimator =
        ObjectAnimator.ofFloat(this@animateAppearanceAndOscillation, "scaleX", 0f, 1.05f).apply {
            duration = 250
        }
    val scaleUpYAnimator =
        ObjectAnimator.ofFloat(this@animateAppearanceAndOscillation, "scaleY", 0f, 1.05f).apply {
            duration = 250
        }

    val appearAnimatorSet = AnimatorSet().apply {
        play(scaleUpXAnimator)
            .with(scaleUpYAnimator)
    }
    val scaleDownAnimatorSet = AnimatorSet().apply {
        play(scaleDownXAnimator)
            .with(scaleDownYAnimator)
    }
    val oscillateAnimatorSet = AnimatorSet().apply {
        play(oscillateXAnimator)
            .with(oscillateYAnimator)
    }

    AnimatorSet().apply {
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Scale is zeroed before the view is made visible, so it does not show at full
                // size before growing.
                this@animateAppearanceAndOscillation.scaleX = 0f
                this@animateAppearanceAndOscillation.scaleY = 0f
                this@animateAppearanceAndOscillation.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        playSequentially(appearAnimatorSet, scaleDownAnimatorSet, oscillateAnimatorSet)
        // The whole sequence waits 1000 ms before the first step.
        startDelay = 1000
        start()
    }
}
