package textutils

import android.widget.TextView
import app.channel3.makeVisible

/**
 * Shows the text view and fades its text in, then runs [onEnd].
 */
fun TextView.animateText(onEnd: () -> Unit) {
    alpha = 0f
    makeVisible()
    animate()
        .alpha(1f)
        .setDuration(300)
        .withEndAction { onEnd() }
        .start()
}
