/*
 * Image view that plays the loading frame animation as its background, starting as soon as it is
 * constructed.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.melvero.mca.go.R

class LoadingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var mAnimation: AnimationDrawable? = null

    init {
        create()
    }

    private fun create() {
        setBackgroundResource(R.drawable.loading)
        start()
    }

    fun start() {
        // The null check makes repeated calls no-ops while running; a background that is not an
        // AnimationDrawable casts to null, so nothing plays.
        if (mAnimation == null) {
            mAnimation = background as? AnimationDrawable?
            mAnimation?.start()
        }
    }

    @Suppress("unused")
    fun stop() {
        mAnimation?.stop()
        // Clearing the reference lets a later start call restart the animation.
        mAnimation = null
    }
}
