/*
 * Showing sets the visibility before the animation starts, so the view is drawn while it fades in;
 * hiding keeps the view as it is during the fade-out and sets GONE only once the animation ends.
 * The end callbacks go through EndListener.
 */
package com.melvero.mca.go.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import com.melvero.mca.go.R

/**
 * Shows and hides views with the app's fade animations; each ends with the view's visibility set.
 */
object ViewAnimations {

    @JvmStatic
    fun animateIn(view: View, @AnimRes animation: Int, visibility: Int) {
        // Set first, since a view that is GONE or INVISIBLE does not draw its animation.
        view.visibility = visibility
        view.startAnimation(AnimationUtils.loadAnimation(view.context, animation))
    }

    /**
     * The same as hideAnimated.
     */
    @JvmStatic
    fun animateOut(view: View) = hideAnimated(view)

    @JvmStatic
    fun fadeIn(view: View) = animateIn(view, R.anim.view_fade_in, View.VISIBLE)

    @JvmStatic
    fun showAnimated(view: View, onEnd: () -> Unit) {
        view.visibility = View.VISIBLE
        view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.view_fade_in).apply {
            setAnimationListener(EndListener(onEnd))
        })
    }

    @JvmStatic
    fun hideAnimated(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.view_fade_out).apply {
            // Until this runs the view still takes space and touches.
            setAnimationListener(EndListener { view.visibility = View.GONE })
        })
    }

    /**
     * Forwards only the end of the animation; start and repeat are ignored.
     */
    private class EndListener(private val onEnd: () -> Unit) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) = Unit
        override fun onAnimationRepeat(animation: Animation?) = Unit
        override fun onAnimationEnd(animation: Animation?) = onEnd()
    }
}
