/*
 * Passes an Animation's start and end events on to optional lambdas and ignores repeats. On end it
 * clears the animation from the view before running the end callback, so isAnimating reads false
 * again.
 */
package app.format

import android.view.View
import android.view.animation.Animation

internal class AnimationCallbacks(
  private val view: View,
  private var onAnimationStart: (() -> Unit)?,
  private var onAnimationEnd: (() -> Unit)?
) : Animation.AnimationListener {
  override fun onAnimationRepeat(animation: Animation?) {

  }

  override fun onAnimationEnd(animation: Animation?) {
    view.clearAnimation()
    onAnimationEnd?.invoke()
  }

  override fun onAnimationStart(animation: Animation?) {
    onAnimationStart?.invoke()
  }

}
