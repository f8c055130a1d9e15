package app.format

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.annotation.AnimRes
import app.channel3.isVisible
import app.channel3.makeGone
import app.channel3.makeVisible
import com.melvero.mca.go.R

/**
 * Añade una animación de fundido sobre una vista con una duración y un delay opcionales, añadiendo
 * a estos atributos dos lambdas para ejecutar notificaciones cuando la animación empieza y termina.
 * @param offsetDelay Delay en milisegundos de la animación
 * @param duration Duración en milisegundo de la animación, por defecto la duración definida en
 * la animación
 * @param onAnimationStart Lambda a ejecutar cuando empieza la animación
 * @param onAnimationEnd Lambda a ejecutar cuando la animación termina
 */
private fun startAnimation(
  view: View, anim: Int, duration: Long?, offsetDelay: Long, onAnimationStart: (() -> Unit)?,
  onAnimationEnd: (() -> Unit)?
) {
  // Only an idle view is animated, hidden for a fade-in or visible for a fade-out; otherwise
  // onAnimationEnd runs at once, so chained callers still continue.
  if (view.isVisible() == (anim == R.anim.view_fade_out) &&
    !view.isAnimating()) {
    // Made visible first so the animation can be seen while it plays.
    view.makeVisible()
    val animation = AnimationUtils.loadAnimation(view.context, anim)
    animation.setAnimationListener(
      AnimationCallbacks(
        view,
        onAnimationStart,
        onAnimationEnd
      )
    )
    // Null keeps the duration defined in the animation resource.
    if (duration != null) {
      animation.duration = duration
    }
    animation.startOffset = offsetDelay

    view.startAnimation(animation)
  } else {
    onAnimationEnd?.invoke()
  }
}

/**
 * Extensiones de la vista para aplicar  una animación de fundido.
 * @param offsetDelay Delay en milisegundos de la animación, 0 por defecto
 * @param duration Duración en milisegundo de la animación , null por defecto.
 * @param onAnimationStart Lambda a ejecutar cuando empieza la animación
 * @param onAnimationEnd Lambda a ejecutar cuando la animación termina
 */
fun View.fadeIn(
  offsetDelay: Long = 0L,
  duration: Long? = null,
  onAnimationStart: (() -> Unit)? = null,
  onAnimationEnd: (() -> Unit)? = null
) {
  startAnimation(
    this,
    R.anim.view_fade_in,
    duration,
    offsetDelay,
    onAnimationStart,
    onAnimationEnd
  )
}


/**
 * Extensiones de la vista para aplicar una animación de fundido.
 * @param offsetDelay Delay en milisegundos de la animación, 0 por defecto
 * @param duration Duración en milisegundo de la animación , null por defecto.
 * @param onAnimationStart Lambda a ejecutar cuando empieza la animación
 * @param onAnimationEnd Lambda a ejecutar cuando la animación termina
 */
fun View.fadeOut(
  offsetDelay: Long = 0L,
  duration: Long? = null,
  onAnimationStart: (() -> Unit)? = null,
  onAnimationEnd: (() -> Unit)? = null
) {
  startAnimation(
    this,
    R.anim.view_fade_out,
    duration,
    offsetDelay,
    onAnimationStart
  ) {
    // The faded-out view is hidden, so it does not show again once the animation is cleared.
    makeGone()
    onAnimationEnd?.invoke()
  }
}


/**
 * Animación aplicando un fundido, generando encadenadamiento de las propias vistas de manera que la
 * última vista evocará la llamada.
 */
fun List<View>.fadeInSequence(
  firstDelay: Long = 0L,
  durationList: List<Long>?,
  onAnimationEnd: (() -> Unit)? = null
) {

  // Views are processed one after another, each starting when the previous ends, and durations are
  // paired by position. For example, views [a, b, c] with durations [100, 200] run 100, 200 and
  // then 0 ms. firstDelay applies only to the first view, and onAnimationEnd runs once at the end,
  // or at once on an empty list.
  val firstView = this.firstOrNull()
  if (firstView != null) {
    if (firstView.isVisible().not()) {
      firstView.fadeIn(
        firstDelay,
        if (durationList.isNullOrEmpty()) 0 else durationList.first(), onAnimationEnd = {
          this.drop(1)
            .fadeInSequence(0L, durationList?.drop(1), onAnimationEnd)
        }
      )
    } else {
      // A visible view is skipped without delay, and its duration is dropped as well so later
      // durations stay aligned.
      this.drop(1)
        .fadeInSequence(0L, durationList?.drop(1), onAnimationEnd)
    }

  } else {
    onAnimationEnd?.invoke()
  }
}

internal fun ProgressBar.setProgress(end: Int) {
  // Resolves to the ProgressBar member setProgress, since members take precedence over extensions.
  setProgress(end)
}


fun View.fadeOutAndHide() {
  if (this.isVisible()) {
    // The view is hidden right after the animation starts; the listener sets GONE again when it
    // ends.
    animateVisibility(this, R.anim.fade_out, View.GONE)
    this.makeGone()
  }
}

fun View.fadeInAndShow() {
  // No visibility check here, so each call restarts the fade-in.
  animateVisibility(this, R.anim.fade_in, View.VISIBLE)
}

/**
 * True only while an initialized animation is attached; clearAnimation makes it false.
 */
fun View.isAnimating() = this.animation?.isInitialized ?: false

private fun animateVisibility(
  view: View,
  @AnimRes res: Int,
  visibility: Int
) {
  val anim = AnimationUtils.loadAnimation(view.context, res)
  // Fill-after holds the last frame until the listener clears the animation and applies the final
  // visibility.
  anim.setFillAfter(true)
  anim.setAnimationListener(object : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
      view.clearAnimation()
      view.visibility = visibility
    }

    override fun onAnimationStart(animation: Animation) {
    }
  })
  view.makeVisible()
  view.startAnimation(anim)
}
