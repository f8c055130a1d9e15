package utils

import android.animation.ObjectAnimator
import android.widget.ProgressBar

private const val PROGRESS_ANIMATION_MS = 300L

/** Moves the bar from its current progress to [progress] in a short animation. */
fun ProgressBar.animateProgress(progress: Int) {
    ObjectAnimator.ofInt(this, "progress", this.progress, progress)
        .setDuration(PROGRESS_ANIMATION_MS)
        .start()
}
