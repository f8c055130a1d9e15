/*
 * Shows a frame-animation spinner that is loaded and started each time the view is attached to a
 * window.
 */
package com.melvero.mca.go.common.widgets.images

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.melvero.mca.go.R

import androidx.core.content.ContextCompat

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var animationDrawable: AnimationDrawable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        background = ContextCompat.getDrawable(context, R.drawable.loading_spinner)

        // The cast needs loading_spinner to be an AnimationDrawable; any other drawable type
        // throws here.
        animationDrawable = background as AnimationDrawable
        start()
    }

    /**
     * Does nothing until the first attach, because the drawable is still null before then.
     */
    fun start() {
        animationDrawable?.start()
    }
}
