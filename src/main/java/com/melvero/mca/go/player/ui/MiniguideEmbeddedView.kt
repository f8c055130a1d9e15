/*
 * A compact miniguide that implements PlayerListener with a title and a live-program progress bar.
 * It shows itself on play start and goes gone on play stop. On pause it blinks the title, except
 * on mobile, and on resume it shows an empty, dimmed state. Live or playable details set the title
 * and restore full opacity.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel3.formatTimestamp
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setLiveProgramName
import app.channel3.setPlayableTitle
import fonts.FontStyle
import app.format.isMobile
import app.player.ui.PlayerListener
import app.ui.binding.ProgramProgressItemBinding
import app.util.getTypeface
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import player.content.ContentType2 as ContentType

class MiniguideEmbeddedView@JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet?=null,
    defStyleAttr : Int=0) : ConstraintLayout(context, attrs, defStyleAttr), PlayerListener {

    companion object {}

    private val binding = ProgramProgressItemBinding.inflate(LayoutInflater.from(context), this, true)
    private val focusImageView = binding.imageView
    private val progressBar = binding.programProgress
    private val titleTextView = binding.textView

    init {
        // The bold typeface is set once at creation and applies to every title shown later.
        titleTextView.setTypeface(context.getTypeface(FontStyle.EXTRA_BOLD))
    }

    fun clearContent() {
        titleTextView.text = ""
        // The progress bar is only hidden here. showLiveProgress() or showLiveProgressAt() set it
        // again.
        progressBar.makeInvisible()
    }

    fun setContentAlpha(alpha : Float) {
        // Only the focus image is faded. The title and progress bar keep their opacity.
        focusImageView.setAlpha(alpha)
    }

    fun showLiveProgram(liveProgram : LiveSchedule?) {
        log(liveProgram)
        titleTextView.setLiveProgramName(liveProgram)
        setContentAlpha(1f)
    }

    fun updateProgress(liveSchedule : LiveSchedule?, progressTimestamp : Long) {
        progressTimestamp.formatTimestamp()
        progressBar.showLiveProgressAt(liveSchedule, progressTimestamp)
    }

    override fun showControls() {
    }

    override fun hideControls() {
        // Clears the blink animation started by onPause().
        titleTextView.clearAnimation()
    }

    override fun onPlayStart() {
        this.makeVisible()
    }

    override fun showLiveInfo(liveSchedule : LiveSchedule?, lineUpItem : LineUpItem?) {
        // A null schedule leaves the view as it was. The line-up item is only logged.
        if (liveSchedule != null) {
            log(liveSchedule)
            lineUpItem?.let {
                log(it)
            }
            progressBar.showLiveProgress(liveSchedule)
            showLiveProgram(liveSchedule)
        }
    }

    override fun onPlayStop() {
        this.makeGone()
    }

    override fun showPlayable(playableItem : PlayableItem?) {
        titleTextView.setPlayableTitle(playableItem)
        setContentAlpha(1f)
    }

    override fun onPause() {
        // The blink animation is loaded again from resources on every call.
        val blinkAnimation : Animation = AnimationUtils.loadAnimation(context, R.anim.blink_animation)
        val view = titleTextView
        if (!view.isMobile()) {
            view.startAnimation(blinkAnimation)
        }
    }

    override fun onResume() {
        // The view is made visible, emptied and dimmed to 0.3. showLiveProgram() and
        // showPlayable() set the opacity back to 1.
        onPlayStart()
        clearContent()
        setContentAlpha(0.3f)
    }

    /**
     * Player mode has no effect on this view.
     */
    override fun setPlayerMode(playerMode : ContentType?) = Unit
}
