/*
 * Flips an arrow image inside the spinner between up and down while its popup is in use. A click
 * sets a flag and shows the up arrow; the next time the window regains focus while the flag is
 * set, the flag is cleared and the down arrow comes back.
 */
package com.melvero.mca.go.common.widgets.spinners

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatSpinner

import com.melvero.mca.go.R

public class DecoratorSpinner
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatSpinner(context, attrs, defStyleAttr) {

    private var clicked = false

    private val isClicked
        get() = clicked

    private fun resetArrow() {
        clicked = false
        setArrowImage(true)
    }

    private fun setArrowImage(down: Boolean) {
        // The arrow is looked up among the spinner's own descendants by id; if no such ImageView
        // exists, nothing changes.
        val arrow = findViewById<ImageView>(R.id.spinnerArrow)
        if (arrow != null) {
            arrow.setImageResource(
                if (down) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up
            )
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // The flag limits the reset to focus returning after a click, so other focus changes leave
        // the arrow alone.
        if (isClicked && hasWindowFocus) {
            resetArrow()
        }
    }

    override fun performClick(): Boolean {
        // The flag and the arrow are set before super.performClick runs, so the up arrow is
        // already in place when the popup opens.
        clicked = true
        setArrowImage(false)
        return super.performClick()
    }
}
