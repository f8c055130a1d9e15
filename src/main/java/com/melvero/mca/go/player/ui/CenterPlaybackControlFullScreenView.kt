/*
 * Drives the full-screen center playback controls: a center button and two Lottie seek buttons
 * with labels. updateControls rebuilds their tags, enabled state and dimming from the fields that
 * the public setters change. Taps go through onControlClicked, which acts only when isEnabled is
 * true and turns the clicked view's PlaybackState tag into a PlaybackEvents call. Rewind and
 * forward taps add one step to a running total, animate the button and label, and restart a
 * one-second main-thread job that sends one seek for the whole burst and then clears the totals.
 * While a burst runs, the seeking flag freezes the seek buttons' enabled state and alpha.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.melvero.mca.go.R
import app.extensions.PlayerControlsFactory
import app.player.ui.setImageButtonTag
import app.player.ui.setLottieViewTag
import app.ui.binding.PlayerControlsBinding
import app.playback.events.PlaybackEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.PlaybackState
import app.playback8.PlaybackTimeConstants
import player.content.ContentType2
import player.content.PlaybackLocation
import app.resources.getString as localizedString
import textutils.animateText
import app.format.formatWithArgs
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setTagType

class CenterPlaybackControlFullScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this view. The
     * view fields below read from the binding, so it must be declared before them.
     */
    private val binding = PlayerControlsBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private val centerButton = binding.backButton
    private val leftButton = binding.loadingAnimation
    private val rightButton = binding.checkAnimation
    private val constraintLayout = binding.container
    private val leftText = binding.titleView
    private val leftNumber = binding.priceView
    private val rightText = binding.subtitleView
    private val rightNumber = binding.footerView

    private var playerMode: ContentType2? = null
    private var playbackLocation: PlaybackLocation? = null
    private var playing = false
    /**
     * Null means no value has been set yet; reset returns it to null.
     */
    private var frwdBlocked: Boolean? = null
    private var controlsEnabled = false
    private var rightButtonEnabled = false
    /**
     * Set by an accepted tap. Non-seek actions clear it right away, while rewind and forward keep
     * it true until the delayed seek job finishes.
     */
    private var processing = false
    /**
     * Running totals for the current tap burst; each tap in one direction zeroes the other, so at
     * most one of them is non-zero.
     */
    private var rewindSeekMillis = 0L
    private var forwardSeekMillis = 0L
    private var seeking = false
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Pending delayed seek; each new seek tap cancels it and starts a new one.
     */
    private var seekJob: Job? = null

    init {
        // The controls are built once at construction with the default state (null mode and
        // location, not playing), before the listeners exist.
        updateControls()
        bindClickListeners()
    }

    // PUBLIC API - SETTERS

    fun setIsFRWDBlocked(isFRWDBlocked: Boolean) {
        frwdBlocked = isFRWDBlocked
        updateControls()
    }

    fun setRightButtonEnabled(enabled: Boolean) {
        this.rightButtonEnabled = enabled
        updateControls()
    }

    fun setControlsEnabled(enabled: Boolean) {
        this.controlsEnabled = enabled
        updateControls()
    }

    fun setPlaying(playState: Boolean) {
        this.playing = playState
        updateControls()
    }

    fun setPlaybackLocation(location: PlaybackLocation?) {
        this.playbackLocation = location
        updateControls()
    }

    // PUBLIC API - METHODS

    override fun isEnabled(): Boolean {
        // Clicks are also accepted while casting to a remote location even if the controls are
        // disabled.
        return controlsEnabled || playbackLocation == PlaybackLocation.REMOTE
    }

    fun reset() {
        // Playing, location and rightButtonEnabled are kept; only these three are cleared before
        // the rebuild.
        controlsEnabled = false
        frwdBlocked = null
        playerMode = null
        updateControls()
    }

    fun show() {
        // Layout is requested on this view, the container and both seek buttons so they re-measure
        // after being hidden.
        visibility = VISIBLE
        requestLayout()
        constraintLayout.visibility = VISIBLE
        constraintLayout.requestLayout()
        rightButton.requestLayout()
        leftButton.requestLayout()
    }

    fun hide() {
        // INVISIBLE keeps the layout space, unlike the makeGone used when there are no controls.
        visibility = INVISIBLE
        constraintLayout.visibility = INVISIBLE
    }

    fun showCenterButton() {
        centerButton.makeVisible()
    }

    fun hideCenterButton() {
        centerButton.makeInvisible()
    }

    fun setPlayerMode(mode: ContentType2?) {
        // Does not call updateControls, so the new mode only takes effect on the next rebuild.
        playerMode = mode
    }

    val isRewindReady: Boolean
        get() = leftButton.isEnabled && leftButton.tag === PlaybackState.REWIND

    val isForwardReady: Boolean
        get() = rightButton.isEnabled && rightButton.tag === PlaybackState.FORWARD

    fun clickRewind() {
        // Goes through the same click listener, so the isEnabled check and burst logic apply as
        // for a real tap.
        leftButton.performClick()
    }

    fun clickForward() {
        rightButton.performClick()
    }

    val isProcessing: Boolean
        get() = processing

    // PRIVATE METHODS

    private fun startSeekAnimation(
        lottieView: LottieAnimationView,
        value: Long,
        titleRes: Int,
        activeText: TextView,
        inactiveText: TextView,
        hideTextView: TextView,
        animationRes: Int
    ) {
        // Stops the animation still running from the previous tap of a burst before the new one is
        // loaded.
        lottieView.cancelAnimation()

        // The composition loads asynchronously and plays only once it arrives; a null result
        // leaves the view unchanged.
        LottieCompositionFactory
            .fromRawRes(lottieView.context, animationRes)
            .addListener { composition ->
                composition?.let {
                    lottieView.setComposition(it)
                    lottieView.playAnimation()
                }
            }

        // Clearing the opposite label means a switch of direction shows only the new direction's
        // total.
        inactiveText.text = ""
        activeText.text = localizedString(titleRes).formatWithArgs(value)

        // Runs only when the total equals exactly one step of its direction, which is the
        // first tap of a burst; later taps skip the fade and text animation.
        val step = if (lottieView === leftButton) PlaybackTimeConstants.startOffset else PlaybackTimeConstants.endOffset
        if (value == step) {
            // Fades the number under the button to alpha 0 over 300 ms; setSeekButtonState
            // restores alpha 1 on a later rebuild outside a burst.
            hideTextView.animate()
                .alpha(0f)
                .setDuration(300)
                .start()

            activeText.animateText {}
        }
    }

    private fun onControlClicked(controlView: View) {
        // Sent on every tap, before the enabled check, so it also fires when the tap is ignored.
        PlaybackEvents.sendRetry()

        if (isEnabled) {
            processing = true

            when (controlView.tag) {
                PlaybackState.PLAY -> {
                    PlaybackEvents.sendFavouriteToggle()
                    processing = false
                }

                PlaybackState.PAUSE -> {
                    PlaybackEvents.sendZappingStop()
                    processing = false
                }

                // These branches leave processing true; the seek job clears it.
                PlaybackState.REWIND -> performRewindOrForward(isRewind = true)

                PlaybackState.FORWARD -> performRewindOrForward(isRewind = false)

                PlaybackState.STOP -> {
                    PlaybackEvents.sendCloseEpg()
                    processing = false
                }

                PlaybackState.RESTART -> {
                    PlaybackEvents.sendProgress(0)
                    processing = false
                }

                PlaybackState.LIVE -> {
                    PlaybackEvents.sendReload()
                    processing = false
                }
            }
        }
    }

    fun updateControls() {
        val controls = PlayerControlsFactory.buildControls(
            playing,
            playerMode,
            playbackLocation,
            frwdBlocked,
            controlsEnabled,
            rightButtonEnabled
        )

        // When the factory returns null, the seek buttons and numbers are removed from the layout,
        // and the center button keeps its previous tag and state.
        if (controls != null) {
            leftButton.makeVisible()
            rightButton.makeVisible()
            rightNumber.makeVisible()
            leftNumber.makeVisible()

            var control = controls.center
            centerButton.setImageButtonTag(control.actionType)
            setButtonEnabled(control.enabled, centerButton)

            control = controls.left
            leftButton.setLottieViewTag(control.actionType)
            leftNumber.setTagType(control.actionType)
            // Tag and number type are always applied, but the enabled state and dimming may be
            // skipped during a burst.
            setSeekButtonState(control.enabled, leftButton, leftNumber)

            control = controls.right
            rightButton.setLottieViewTag(control.actionType)
            rightNumber.setTagType(control.actionType)
            setSeekButtonState(control.enabled, rightButton, rightNumber)
        } else {
            rightButton.makeGone()
            leftButton.makeGone()
            rightNumber.makeGone()
            leftNumber.makeGone()
        }
    }

    private fun bindClickListeners() {
        rightButton.setOnClickListener {
            onControlClicked(rightButton)
        }

        leftButton.setOnClickListener {
            onControlClicked(leftButton)
        }

        centerButton.setOnClickListener {
            onControlClicked(centerButton)
        }
    }

    private fun setButtonEnabled(
        isEnabled: Boolean,
        button: ImageButton?
    ) {
        button?.apply {
            this.isEnabled = isEnabled
        }
    }

    private fun setSeekButtonState(
        enabled: Boolean,
        button: LottieAnimationView,
        text: TextView?
    ) {
        // During a burst, rebuilds don't change the seek buttons, so a tapped button can't be
        // disabled or dimmed mid-seek. The seek job doesn't re-apply the state; the next
        // updateControls call does.
        if (!seeking) {
            button.isEnabled = enabled
            if (enabled) {
                button.alpha = 1f
                text?.alpha = 1f
            } else {
                button.alpha = 0.3f
                text?.alpha = 0.3f
            }
        }
    }

    private fun performRewindOrForward(isRewind: Boolean) {
        seeking = true
        when {
            isRewind -> {
                // Example: three quick rewind taps give rewindSeekMillis = 3 × startOffset; a
                // forward tap then zeroes it and starts forwardSeekMillis at endOffset.
                rewindSeekMillis += PlaybackTimeConstants.startOffset
                forwardSeekMillis = 0L

                startSeekAnimation(
                    lottieView = leftButton,
                    value = rewindSeekMillis,
                    titleRes = R.string.restart_time,
                    activeText = leftText,
                    inactiveText = rightText,
                    hideTextView = leftNumber,
                    animationRes = R.raw.animation_rewind
                )
            }

            else -> {
                forwardSeekMillis += PlaybackTimeConstants.endOffset
                rewindSeekMillis = 0L

                startSeekAnimation(
                    lottieView = rightButton,
                    value = forwardSeekMillis,
                    titleRes = R.string.forward_time,
                    activeText = rightText,
                    inactiveText = leftText,
                    hideTextView = rightNumber,
                    animationRes = R.raw.animation_forward
                )
            }
        }

        // Consecutive taps within the delay are accumulated into a single seek
        seekJob?.cancel()
        // Each tap restarts the one-second wait, so the seek is sent only after one second passes
        // with no further tap. The job runs on the main thread alongside the click handlers.
        seekJob = scope.launch {
            delay(1000L)
            // Cleared before the events, but no rebuild follows here; the seek buttons keep their
            // state until the next updateControls.
            seeking = false
            when {
                // Forward is sent as an absolute seek and rewind as a relative one. Since at most
                // one total is non-zero, the branch order does not change which one is sent.
                forwardSeekMillis > 0L -> {
                    PlaybackEvents.sendSeekTo(forwardSeekMillis)
                }

                rewindSeekMillis > 0L -> {
                    PlaybackEvents.sendSeekRelative(rewindSeekMillis)
                }
            }

            processing = false

            // Both labels are hidden whichever direction was used; the next tap's text replaces
            // their content.
            hideTextView(rightText)
            hideTextView(leftText)

            // Zeroing the totals makes the next tap's value equal one step again, so its fade and
            // text animation run.
            forwardSeekMillis = 0L
            rewindSeekMillis = 0L
        }
    }

    private fun hideTextView(rightText: TextView) {
        // Makes the label invisible without clearing its text.
        rightText.makeInvisible()
    }
}
