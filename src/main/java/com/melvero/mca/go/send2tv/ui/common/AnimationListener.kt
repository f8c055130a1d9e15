/*
 * Forwards animation start and end to optional callbacks, and on end clears the view's animation
 * first, so the end callback runs with the animation already detached.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.view.View
import android.view.animation.Animation

internal class AnimationListener(
    val view: View,
    var onAnimationStart: (() -> Unit)? = null,
    var onAnimationEnd: (() -> Unit)? = null
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        onAnimationStart?.invoke()
    }

    override fun onAnimationEnd(animation: Animation?) {
        view.clearAnimation()
        onAnimationEnd?.invoke()
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
