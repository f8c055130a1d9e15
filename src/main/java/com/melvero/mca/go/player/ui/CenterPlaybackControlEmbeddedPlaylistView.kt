/*
 * Shows a single centre button that switches between play and pause icons and turns taps into
 * PlaybackEvents. setPlaying swaps the icon and stores the matching PlaybackState in the button's
 * tag, and handleButtonClick reads that tag to choose the event. setPlayerMode only stores the
 * mode; setPlaybackLocation applies it to the button through updateView. The view's own enabled
 * state is delegated to the inner layout and gates click handling.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvero.mca.go.R
import player.content.ContentType2
import player.content.PlaybackLocation
import playback.PlaybackState
import app.ui.binding.ImageButtonBinding
import app.playback.events.PlaybackEvents
import app.channel3.makeVisible

class CenterPlaybackControlEmbeddedPlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ImageButtonBinding.inflate(LayoutInflater.from(context), this, true)
    private val centerButton = binding.closeButton
    private val constraintLayout = binding.contentLayout

    private var playing: Boolean = false
    private var clickInProgress: Boolean = false

    private var playerMode: ContentType2? = null
    private var playbackLocation: PlaybackLocation? = null

    init {
        // playing is false at construction, so the button starts with the play icon and the PLAY
        // tag.
        updateButtonIcon()
        initializeButton()
    }

    private fun initializeButton() {
        setupClickListener()
    }

    private fun setupClickListener() {
        centerButton.setOnClickListener {
            handleButtonClick(it)
        }
    }

    private fun handleButtonClick(button: View) {
        // The retry event is sent on every tap before the enabled check, so it fires even when
        // this view is disabled.
        PlaybackEvents.sendRetry()
        if (isEnabled) {
            clickInProgress = true
            // The click dispatches on the tag; updateButtonIcon writes only PLAY or PAUSE to it.
            when(button.tag) {
                PlaybackState.PLAY -> {
                    PlaybackEvents.sendFavouriteToggle()
                    clickInProgress = false
                }

                PlaybackState.PAUSE -> {
                    PlaybackEvents.sendZappingStop()
                    clickInProgress = false
                }

                PlaybackState.STOP -> {
                    PlaybackEvents.sendCloseEpg()
                    clickInProgress = false
                }
            }
        }
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        updateButtonIcon()
    }

    fun show() {
        this.visibility = View.VISIBLE
        requestLayout()
        constraintLayout.visibility = View.VISIBLE
        constraintLayout.requestLayout()
    }

    fun hide() {
        this.visibility = View.INVISIBLE
        constraintLayout.visibility = View.INVISIBLE
    }

    private fun updateButtonIcon() {
        if (playing) {
            centerButton.setImageResource(R.drawable.ic_player_pause)
            centerButton.tag = PlaybackState.PAUSE
        } else {
            centerButton.setImageResource(R.drawable.ic_player_play)
            centerButton.tag = PlaybackState.PLAY
        }
        // In LIVE mode every icon update disables the button. Switching away from LIVE re-enables
        // it only through updateView, not through setPlaying.
        if (playerMode == ContentType2.LIVE) setButtonEnabled(false, centerButton)
    }

    /**
     * Enabled state lives on the inner layout; setting it does not reach the button itself and
     * only gates handleButtonClick.
     */
    override fun isEnabled() = constraintLayout.isEnabled

    override fun setEnabled(enabled: Boolean) {
        constraintLayout.isEnabled = enabled
    }

    private fun setButtonEnabled(enabled: Boolean, button: ImageButton?) {
        button?.isEnabled = enabled
    }

    private fun updateView() {
        // Does nothing until a mode is set. Types other than the four listed keep the button's
        // current enabled state.
        playerMode?.let { contentTypeId ->
           centerButton.makeVisible()
           updateButtonIcon()
            when (contentTypeId) {
                ContentType2.LIVE_ADVANCED_TV -> {
                    setButtonEnabled(true, centerButton)
                }
                ContentType2.VOD, ContentType2.VOD_DTP -> {
                    setButtonEnabled(true, centerButton)
                }
                ContentType2.LIVE -> {
                    setButtonEnabled(false, centerButton)
                }
                else -> {}
            }
        }
    }

    fun setPlayerMode(mode: ContentType2?) {
        this.playerMode = mode
    }

    fun setPlaybackLocation(playbackLocation: PlaybackLocation?) {
        this.playbackLocation = playbackLocation
        // Applies the stored player mode as well as the location, so a new mode takes effect here.
        updateView()
    }
}
