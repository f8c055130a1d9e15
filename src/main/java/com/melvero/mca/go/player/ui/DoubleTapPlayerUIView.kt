/*
 * Runs a double-tap seek overlay. Each call to onForwardOrRewind picks a side by which half of the
 * view was touched, adds one step to that side's total, updates the label and plays a Lottie
 * animation. It also restarts a one-second timer. When the timer fires without another tap, the
 * accumulated total is sent as a seek event and the overlay is hidden and reset. Tapping the other
 * side zeroes the opposite total, so only one direction is ever pending. The views are bound in
 * onAttachedToWindow, so taps must come after attach.
 */
package com.melvero.mca.go.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.format.formatWithArgs
import app.playback.events.PlaybackEvents
import app.playback8.PlaybackTimeConstants
import app.playback8.ViewPositionHelper
import app.resources.getString as localizedString
import com.airbnb.lottie.LottieAnimationView
import com.melvero.mca.go.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.log.PayTvLog

/**
 * View con animaciones al realizar double tap para adelantar o retroceder el reproductor
 */
class DoubleTapPlayerUIView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var doubleTappingMode = false

    /**
     * Grows by PlaybackTimeConstants.endOffset per right-side tap, so three taps give three times
     * endOffset.
     */
    private var forwardSeekTotal = 0L

    /**
     * Grows by PlaybackTimeConstants.startOffset per left-side tap.
     */
    private var rewindSeekTotal = 0L

    /**
     * The Main dispatcher lets the timer's resetSeekState touch views directly.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Holds the single pending reset timer; each new tap cancels it and replaces it.
     */
    private var seekJob: Job? = null

    private lateinit var rightAnimatedTextView: TextView
    private lateinit var leftAnimatedTextView: TextView
    private lateinit var forwardButton: LottieAnimationView
    private lateinit var rewindButton: LottieAnimationView

    private fun addForwardSeek() {
        forwardSeekTotal += PlaybackTimeConstants.endOffset
        rewindSeekTotal = 0L

        rightAnimatedTextView.text =
            formatWithArgs(localizedString(R.string.go_forward_overlay), forwardSeekTotal)
        rightAnimatedTextView.makeVisible()
    }

    private fun addSeekStep(event: MotionEvent) {
        val rightAreaTouched = ViewPositionHelper.isTouchInRightHalf(event, this)

        if (rightAreaTouched) {
            addForwardSeek()
        } else {
            addRewindSeek()
        }
    }

    private fun addRewindSeek() {
        rewindSeekTotal += PlaybackTimeConstants.startOffset
        forwardSeekTotal = 0L

        leftAnimatedTextView.text =
            formatWithArgs(localizedString(R.string.go_rewind_overlay), rewindSeekTotal)
        leftAnimatedTextView.makeVisible()
    }

    private fun enableDoubleTapping() {
        doubleTappingMode = true
        makeVisible()
    }

    /**
     * Sends nothing when neither total has reached one step, as after a reset. Forward goes out as
     * sendSeekTo and rewind as sendSeekRelative.
     */
    private fun reportSeek() {
        when {
            forwardSeekTotal >= PlaybackTimeConstants.endOffset -> {
                PayTvLog.info("Forward Seek $forwardSeekTotal : triggered")
                PlaybackEvents.sendSeekTo(forwardSeekTotal)
            }

            rewindSeekTotal >= PlaybackTimeConstants.startOffset -> {
                PayTvLog.info("Rewind Seek $rewindSeekTotal : triggered")
                PlaybackEvents.sendSeekRelative(rewindSeekTotal)
            }
        }
    }

    /**
     * reportSeek must run before the totals are zeroed, or the accumulated seek would be lost.
     */
    private fun resetSeekState() {
        doubleTappingMode = false
        leftAnimatedTextView.translationX = 0f
        rightAnimatedTextView.translationX = 0f
        reportSeek()
        forwardSeekTotal = 0L
        rewindSeekTotal = 0L
        hideControls()
    }

    private fun hideForwardControls() {
        forwardButton.makeInvisible()
        rightAnimatedTextView.makeInvisible()
    }

    private fun hideRewindControls() {
        rewindButton.makeInvisible()
        leftAnimatedTextView.makeInvisible()
    }

    private fun hideControls() {
        hideForwardControls()
        hideRewindControls()
        // Hides the whole overlay after its child controls are hidden.
        visibility = View.INVISIBLE
    }

    fun isDoubleTapping(): Boolean = doubleTappingMode

    private fun playSeekAnimation(event: MotionEvent) {
        val rightAreaTouched = ViewPositionHelper.isTouchInRightHalf(event, this)

        if (rightAreaTouched) {
            playForwardAnimation()
        } else {
            playRewindAnimation()
        }
    }

    private fun playForwardAnimation() {
        PayTvLog.info("playForwardAnimation")
        showForwardControls()
        hideRewindControls()

        // Traslación anterior a posición de inicio
        if (forwardSeekTotal == PlaybackTimeConstants.endOffset) {
            rightAnimatedTextView.animate().translationX(
                -ViewPositionHelper.calculateTooltipOffset(rewindButton, leftAnimatedTextView)
            ).setDuration(300).start()
        }
        forwardButton.playAnimation()
    }

    private fun showForwardControls() {
        forwardButton.makeVisible()
        rightAnimatedTextView.makeVisible()
    }

    private fun playRewindAnimation() {
        PayTvLog.info("playRewindAnimation")
        showRewindControls()
        hideForwardControls()
        // Traslación anterior a posición de inicio
        if (rewindSeekTotal == PlaybackTimeConstants.startOffset) {
            leftAnimatedTextView.animate().translationX(
                ViewPositionHelper.calculateTooltipOffset(rewindButton, leftAnimatedTextView)
            ).setDuration(300).start()
        }
        rewindButton.playAnimation()
    }

    private fun showRewindControls() {
        rewindButton.makeVisible()
        leftAnimatedTextView.makeVisible()
    }

    /**
     * Cancelling first means only the latest tap's timer can reset the overlay. addSeekStep runs
     * before playSeekAnimation because the animation checks the updated total.
     */
    fun onForwardOrRewind(event: MotionEvent) {

        seekJob?.cancel()

        if (!doubleTappingMode) {
            enableDoubleTapping()
        }

        // Arrancar contador 1 seg para esconder/resetear todo
        seekJob = coroutineScope.launch {
            // One second without another tap ends the run.
            delay(1000L)
            resetSeekState()
        }

        addSeekStep(event)
        playSeekAnimation(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Crear vistas dinámicas
        if (!::forwardButton.isInitialized) {
            LayoutInflater.from(context).inflate(R.layout.view_container_overlay, this)
        }

        // Obtener referencias a las vistas creadas
        forwardButton = findViewById(R.id.view_container_overlay_icon_forward)
        forwardButton.setAnimation(R.raw.anim_forward_double_tap_center)

        rewindButton = findViewById(R.id.view_container_overlay_icon_rewind)
        rewindButton.setAnimation(R.raw.anim_rewind_double_tap_rigth)

        rightAnimatedTextView =
            findViewById(R.id.view_container_overlay_time_forward)
        leftAnimatedTextView =
            findViewById(R.id.view_container_overlay_time_rewind)
    }

    /**
     * A pending seek is dropped with the player it was for; the overlay is reset as the timer
     * would reset it.
     */
    override fun onDetachedFromWindow() {
        // Zeroing the totals before resetSeekState means its reportSeek sends no seek.
        seekJob?.cancel()
        seekJob = null
        forwardSeekTotal = 0L
        rewindSeekTotal = 0L
        resetSeekState()
        super.onDetachedFromWindow()
    }

    /**
     * Sets only the flag; it neither shows the overlay nor starts the reset timer.
     */
    fun setDoubleTappingMode(doubleTapping: Boolean) {
        doubleTappingMode = doubleTapping
    }
}
