/*
 * Wraps an item-info layout whose title click sends a playback-started event. show and hide switch
 * the whole view between visible and invisible, keeping its space in the layout, while the text
 * helpers mark the title and subtitle as gone.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.playback.events.PlaybackEvents
import app.ui.binding.ItemInfoBinding

class HomeZonePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ItemInfoBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.titleView.setOnClickListener {
            onViewClicked(it)
        }
    }

    /**
     * Sends the event on every title click, whatever view is passed.
     */
    private fun onViewClicked(view: View) {
        PlaybackEvents.sendPlaybackStarted()
    }

    /**
     * Gone removes both labels from the layout, unlike hide, which keeps the view's space.
     */
    fun hideTextViews() {
        binding.subtitleView.makeGone()
        binding.titleView.makeGone()
    }

    fun showTextViews() {
        binding.subtitleView.makeVisible()
        binding.titleView.makeVisible()
    }

    fun show() {
        makeVisible()
    }

    fun hide() {
        makeInvisible()
    }
}
