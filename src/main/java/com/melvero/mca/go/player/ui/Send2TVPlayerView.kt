/*
 * Shows a cover card with a player container that starts invisible, loads a cover image cropped to
 * the device's player size, and changes the container's visibility on request.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.catalog5.ImageUrlBuilder
import app.player.ui.getPlayerSizePair
import app.ui.binding.CoverCardBinding
import org.koin.core.component.KoinComponent

class Send2TVPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), KoinComponent {

    private val binding: CoverCardBinding = CoverCardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.container.makeInvisible()
    }

    /**
     * Sets the container to gone and returns whatever makeGone yields.
     */
    fun getPlayerContainer(): FrameLayout? {
        return binding.container.makeGone()
    }

    fun loadCoverImage(imageUrl: String?) {
        // The same width and height go to both the crop URL and the image load.
        val (width, height) = context.getPlayerSizePair()
        val imageUrl = ImageUrlBuilder.buildCroppedImageUrl(imageUrl, width, height)

        binding.cover.loadUrl(imageUrl, width, height)
    }

    /**
     * Counterpart to getPlayerContainer; it makes the container visible and returns makeVisible's
     * result.
     */
    fun showPlayerContainer(): FrameLayout? {
        return binding.container.makeVisible()
    }
}
