/*
 * Base layout that plays Aura state animations on a Lottie view supplied by a subclass through
 * animationView. The companion's show/hide/reset functions set auraActive and request an
 * animation. playAuraAnimation either plays it at once or, while the view is animating and
 * auraActive is true, appends it to a FIFO queue and stops the current loop. With no argument, the
 * method takes the next request from that queue. resetToMic empties the queue so earlier requests
 * do not run after the reset.
 */
package com.melvero.mca.go.aura.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.melvero.mca.go.aura.animation.AuraAnimationLoader
import com.melvero.mca.go.aura.animation.AuraAnimationType
import timber.log.Timber

/**
 * AURA UI logic in response to current Aura state.
 */
abstract class AuraButtonAnimationLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttribute, defStyleRes) {

    /**
     * Pending animations in request order; index 0 is played next.
     */
    private val queue: MutableList<AuraAnimation> = mutableListOf()
    /**
     * When false, a new request interrupts the running animation instead of waiting in the queue.
     */
    var auraActive = false
    /**
     * Stays null until a subclass sets it; until then playAuraAnimation does nothing, although an
     * argument-less call still removes the head of the queue first.
     */
    var animationView: LottieAnimationView? = null

    /**
     * A null argument means "play the next queued animation" and returns quietly if the queue is
     * empty.
     */
    private fun playAuraAnimation(animation: AuraAnimation? = null) {
        var nuevasAnimaciones: AuraAnimation? = animation
        if (nuevasAnimaciones == null) {
            if (queue.isEmpty()) return
            nuevasAnimaciones = queue.removeAt(0)
        }
        Timber.d("[playAuraAnimation] $animation vs $nuevasAnimaciones")
        // When the queue head was taken, this early return drops it.
        val auraAnimationView = animationView ?: return
        // Queuing happens only if something is playing and Aura is active; otherwise the request
        // replaces the current animation immediately.
        if (auraAnimationView.isAnimating && auraActive) {
            Timber.d("[playAuraAnimation] currently animating... queing $nuevasAnimaciones")
            queue.add(nuevasAnimaciones)
            // Turning off looping lets a looping animation reach its end so the queued item can
            // follow.
            auraAnimationView.loop(false)
            auraAnimationView.addAnimatorListener(AnimationEndRequeue(this, nuevasAnimaciones))
        } else {
            Timber.d("[playAuraAnimation] playing $nuevasAnimaciones")
            val composition: LottieComposition? = AuraAnimationLoader.loadComposition(nuevasAnimaciones.resName)
            // If the composition cannot be loaded, the previous composition stays and only the
            // progress range, loop and speed change.
            if (composition != null) {
                auraAnimationView.composition = composition
            }
            auraAnimationView.loop(nuevasAnimaciones.loop)
            auraAnimationView.setMinAndMaxProgress(
                nuevasAnimaciones.minProgress,
                nuevasAnimaciones.maxProgress
            )
            // Progress is reset to the range start, so playback starts from minProgress instead of
            // wherever the view last stopped.
            auraAnimationView.progress = nuevasAnimaciones.minProgress
            auraAnimationView.speed = nuevasAnimaciones.speed

            auraAnimationView.addAnimatorListener(PlaybackListener(auraAnimationView, this, nuevasAnimaciones))
            auraAnimationView.playAnimation()
        }
    }

    companion object Companion {
        fun showAuraToCross(layout: AuraButtonAnimationLayout) {
            // Plays AURATOCROSS only up to progress 0.5; hideAuraToCross continues the same
            // composition from 0.5.
            layout.playAuraAnimation(AuraAnimation(
                    AuraAnimationType.AURATOCROSS, maxProgress = .5f
            ))
        }

        fun hideAuraToCross(layout: AuraButtonAnimationLayout) {
            layout.playAuraAnimation(AuraAnimation(
                    AuraAnimationType.AURATOCROSS, minProgress = .5f
            ))
        }

        fun showMicToAura(layout: AuraButtonAnimationLayout) {
            layout.auraActive = true
            layout.playAuraAnimation(AuraAnimation(
                    AuraAnimationType.MICTOAURA
            ))
        }

        fun resetToMic(layout: AuraButtonAnimationLayout) {
            // Clearing the queue together with auraActive = false makes AURATOMIC play at once,
            // with nothing queued after it.
            layout.auraActive = false
            val queue = getQueue(layout)
            queue.clear()
            layout.playAuraAnimation(AuraAnimation(
                    AuraAnimationType.AURATOMIC
            ))
        }

        /**
         * Plays AURATOMIC starting at progress 0.55, skipping the earlier part of that
         * composition.
         */
        fun showAuraIdle(layout: AuraButtonAnimationLayout) {
            layout.auraActive = false
            layout.playAuraAnimation(AuraAnimation(
                    AuraAnimationType.AURATOMIC, minProgress = .55f
            ))
        }

        fun showListening(layout: AuraButtonAnimationLayout) {
            layout.auraActive = true
            layout.playAuraAnimation(AuraAnimation(
                    AuraAnimationType.LISTENING, true
            ))
        }

        fun showThinking(layout: AuraButtonAnimationLayout) {
            layout.auraActive = true
            layout.playAuraAnimation(AuraAnimation(
                    AuraAnimationType.THINKING, true
            ))
        }

        /**
         * Gives companion code direct access to the private queue; callers share the live list,
         * not a copy.
         */
        internal fun getQueue(layout: AuraButtonAnimationLayout) = layout.queue
    }
}
