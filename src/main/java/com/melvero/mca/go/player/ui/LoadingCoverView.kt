/*
 * Shows a cover over the player while content loads. The cover is an image cropped to the current
 * player size, or a TV-guide label and icon for the guide channel. It also passes play state and
 * item details to either the embedded or the full-screen miniguide. It keeps the last playable
 * item, line-up item and live schedule so refresh() and the picture-in-picture layout listener can
 * redraw them. showEmbedded() or showFullScreen() pick the active miniguide and set the crop size.
 * Until one of them runs, the size stays -1 and miniguide calls are skipped, because miniguideView
 * is still null.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.catalog5.ImageUrlBuilder
import app.channel3.isInPipMode
import app.channel3.isVisible
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.player.ui.PlayerListener
import app.player.ui.applyScreenMode
import app.player.ui.getPlayerSizePair
import app.player.ui.getPlayerSizeRatio
import app.player.ui.setScreenModeBackground
import app.ui.binding.MiniguideBinding
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log
import player.content.ContentType2 as ContentType
import player.content.PlayerScreenMode

class LoadingCoverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot set to true, so the miniguide layout becomes this view's
     * children.
     */
    private val binding = MiniguideBinding.inflate(LayoutInflater.from(context), this, true)

    private val containerView by lazy { binding.content }
    private val coverImageView by lazy { binding.coverImage }
    private val miniguideFullScreenView by lazy { binding.fullScreenView }
    private val miniguideEmbeddedView by lazy { binding.embeddedView }
    private val overlayView by lazy { binding.overlay }

    private var playerMode: ContentType? = null

    private val tvGuideTextView by lazy { binding.label }
    private val tvGuideImageView by lazy { binding.icon }

    /**
     * Set true only by showPlayable() and false by hide(). It decides whether refresh() and the
     * layout listener redraw anything.
     */
    var isShowing = false
    /**
     * Both sizes stay -1 until showEmbedded(), showFullScreen() or setVideoSize() runs. They are
     * passed straight to the image URL cropper and the image loader.
     */
    private var viewWidth = -1
    private var viewHeight = -1
    /**
     * These three fields are written together, either by setPlayableState() or by
     * setLineUpState(), which nulls playableItem.
     */
    private var playableItem: PlayableItem? = null
    private var lineUpItem: LineUpItem? = null
    private var liveSchedule: LiveSchedule? = null
    /**
     * Points at miniguideEmbeddedView or miniguideFullScreenView once setMiniguideView() has run,
     * and is null before that.
     */
    private var miniguideView: PlayerListener? = null
    private var isEmbedded = false

    // Takes over the new size and redraws the current line-up when the width changes
    private val layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (isInPipMode() && oldRight != right) {
            // The new right and bottom edges are taken as the width and height. Only a change of
            // the right edge triggers this, and only in picture-in-picture mode.
            viewWidth = right
            viewHeight = bottom
            if (isShowing) {
                // Only the stored line-up is redrawn here, with the stored schedule. A stored
                // playable item without a line-up is not redrawn.
                lineUpItem?.let { showLineUpItem(it, liveSchedule) }
            }
        }
    }

    private fun loadCoverImage(imageUrl : String?) {
        // The error drawable is turned off and the image reset before loading, so neither an error
        // image nor the previous cover shows while the new one loads.
        coverImageView.setShowDrawableError(false)
        coverImageView.reset()
        val croppedImageUrl = ImageUrlBuilder.buildCroppedImageUrl(imageUrl, viewWidth, viewHeight)
        coverImageView.loadWithTint(croppedImageUrl, viewWidth, viewHeight, false)
    }

    // True when the item has no line-up or another line-up than the current item
    private fun isLineUpChanged(playableItem: PlayableItem): Boolean {
        // For example, a stored id of 5 and a new id of 5 gives false, so showPlayable() does
        // nothing unless forced. A new id of 7 gives true.
        return playableItem.lineUpItem?.id == null || this.playableItem?.lineUpItem?.id != playableItem.lineUpItem?.id
    }

    fun refresh(forceUpdate: Boolean = false) {
        // If neither item is stored, nothing is drawn, even when forced.
        if (isShowing || forceUpdate) {
            log(playableItem)
            log(lineUpItem)
            log(liveSchedule)
            when {
                // playableItem wins over lineUpItem. This matters because setPlayableState() fills
                // both fields.
                playableItem != null -> showPlayableItem(playableItem!!)
                lineUpItem != null -> showLineUpItem(lineUpItem!!, liveSchedule)
            }
        }
    }

    private fun setLineUpState(lineUpItem: LineUpItem?, liveSchedule: LiveSchedule?) {
        // Nulling playableItem makes a later refresh() go through showLineUpItem().
        this.playableItem = null
        this.lineUpItem = lineUpItem
        this.liveSchedule = liveSchedule
    }

    private fun showPlayableItem(playableItem: PlayableItem) {
        val lineUpItem = playableItem.lineUpItem
        if (lineUpItem != null) {
            // showLineUpItem() ends with setLineUpState(), so the playable item is not kept on
            // this path. A later isLineUpChanged() then compares against a null playableItem and
            // reports a change even for the same line-up id.
            showLineUpItem(lineUpItem, playableItem.liveSchedule)
        }
        else {
            log(playableItem)
            hideSelf()
            if (playableItem.isGuideTVFakeChannel()) {
                showTvGuideFallback()
            }
            else {
                tvGuideTextView.makeGone()
                tvGuideImageView.makeGone()
                loadCoverImage(playableItem.getPriorityImageUrl())
                miniguideView?.let { miniguideView ->
                    miniguideView.onPlayStart()
                    miniguideView.showPlayable(playableItem)
                }
            }
            // State is stored only after drawing, so the guide fallback and the cover paths both
            // remember the item.
            setPlayableState(playableItem)
        }
    }

    private fun showTvGuideFallback() {
        tvGuideTextView.makeVisible()
        // The guide icon appears only in full-screen mode. The label appears in both modes.
        if (!isEmbedded) {
            tvGuideImageView.makeVisible()
        }
        coverImageView.setShowDrawableError(false)
        coverImageView.reset()
        // For the embedded miniguide, onResume() shows it with its text cleared and dimmed.
        miniguideView?.onResume()
    }

    private fun setMiniguideView(isEmbedded: Boolean) {
        this.isEmbedded = isEmbedded
        // Only the unused miniguide is hidden here. The chosen one becomes visible later, through
        // onPlayStart() or onResume().
        if (isEmbedded) {
            miniguideFullScreenView.makeGone()
            miniguideView = miniguideEmbeddedView
        }
        else {
            miniguideEmbeddedView.makeGone()
            miniguideView = miniguideFullScreenView
        }
        miniguideView?.let { miniguideView ->
            miniguideView.showControls()
        }
    }

    private fun setPlayableState(playableItem: PlayableItem) {
        this.playableItem = playableItem
        this.lineUpItem = playableItem.lineUpItem
        this.liveSchedule = playableItem.liveSchedule
    }

    fun getCurrentLiveSchedule(): LiveSchedule? {
        return this.liveSchedule
    }

    fun setCurrentLiveSchedule(liveSchedule: LiveSchedule?) {
        this.liveSchedule = liveSchedule
    }

    fun hideIfShowing() {
        if (isShowing) {
            hide()
        }
    }

    private fun hideSelf() {
        this.makeVisible()
    }

    fun hide() {
        isShowing = false
        this.makeInvisible()
    }

    fun stopLoadingAnimation() {
        // On the embedded miniguide this stops the title blink started by startLoadingAnimation().
        miniguideView?.hideControls()
    }

    fun showEmbedded() {
        // Leaving picture-in-picture sizing, so width changes no longer trigger redraws.
        removeOnLayoutChangeListener(layoutChangeListener)
        setMiniguideView(true)
        getPlayerSizeRatio().let { playerSize ->
            viewWidth = playerSize.first
            viewHeight = playerSize.second
        }
        val screenMode = PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY
        overlayView.applyScreenMode(screenMode)
        containerView.setScreenModeBackground(screenMode)
        // The guide icon is never shown in embedded mode, which matches showTvGuideFallback().
        if (tvGuideImageView.isVisible()) {
            tvGuideImageView.makeGone()
        }
    }

    fun showFullScreen() {
        removeOnLayoutChangeListener(layoutChangeListener)
        setMiniguideView(false)
        // The full-screen size comes from the context, while the embedded size comes from
        // getPlayerSizeRatio().
        context.getPlayerSizePair().let { playerSizePair ->
            viewWidth = playerSizePair.first
            viewHeight = playerSizePair.second
        }
        val screenMode = PlayerScreenMode.FULL_SCREEN
        overlayView.applyScreenMode(screenMode)
        containerView.setScreenModeBackground(screenMode)
        if (tvGuideImageView.isVisible()) {
            tvGuideImageView.makeVisible()
        }
    }

    fun setVideoSize(width: Int, height: Int) {
        // Outside picture-in-picture this method does nothing.
        if (isInPipMode()) {
            viewWidth = width
            viewHeight = height
            addOnLayoutChangeListener(layoutChangeListener)
            // Both miniguides are stopped by name, as well as the current one, so neither stays up
            // whatever miniguideView points at.
            miniguideView?.onPlayStop()
            miniguideEmbeddedView.onPlayStop()
            miniguideFullScreenView.onPlayStop()
            tvGuideTextView.makeGone()
            tvGuideImageView.makeGone()
            // Centring inside makes the whole cover fit the small picture-in-picture window.
            coverImageView.setCustomScaleType(ImageView.ScaleType.CENTER_INSIDE)
        }
    }

    fun setPlayerMode(playerMode: ContentType) {
        this.playerMode = playerMode
        // Kept even while no miniguide is set. The embedded miniguide ignores it.
        miniguideView?.setPlayerMode(playerMode)
    }

    fun showPlayable(playableItem: PlayableItem, forceUpdate: Boolean, initLoadingAnimation: Boolean) {
        val changed = isLineUpChanged(playableItem)
        // Redraws only for a new or missing line-up, or when forced. The miniguide is stopped
        // first, then restarted by the drawing path if needed.
        if (isLineUpChanged(playableItem) || forceUpdate) {
            isShowing = true
            miniguideView?.onPlayStop()
            showPlayableItem(playableItem)
            when (initLoadingAnimation) {
                true -> startLoadingAnimation()
                false -> stopLoadingAnimation()
            }
            // Drawing may have called onPlayStart() on the embedded miniguide, so in
            // picture-in-picture it is hidden again afterwards.
            if (isInPipMode()) {
                miniguideEmbeddedView.onPlayStop()
            }
        }
    }

    fun startLoadingAnimation() {
        // On the embedded miniguide, onPause() starts the title blink that serves as the loading
        // animation.
        miniguideView?.onPause()
    }

    fun showLineUpItem(lineUpItem: LineUpItem, liveSchedule: LiveSchedule?) {
        log(lineUpItem)
        log(liveSchedule)
        hideSelf()
        if (lineUpItem.liveChannel.isGuideTVFakeChannel()) {
            showTvGuideFallback()
        }
        else {
            tvGuideTextView.makeGone()
            tvGuideImageView.makeGone()
            // A null schedule passes a null image URL to the cropper.
            loadCoverImage(liveSchedule?.videoFrameImageUrl)
            // In picture-in-picture the miniguide is hidden instead of being given live details.
            if (isInPipMode()) {
                miniguideView?.onPlayStop()
            }
            else {
                miniguideView?.let { miniguideView ->
                    miniguideView.onPlayStart()
                    log(lineUpItem)
                    log(liveSchedule)
                    miniguideView.showLiveInfo(liveSchedule, lineUpItem)
                }
            }
        }
        setLineUpState(lineUpItem, liveSchedule)
    }
}
