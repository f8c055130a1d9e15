/*
 * Draws one EPG program card by choosing among several cover variants, based on the channel's
 * subscription mode, the program's airing state and a PlaybackState. setCover is the entry point.
 * It routes by channel mode and then through applyAiringStateCover by airing state; the on-now and
 * default covers route a third time by PlaybackState in setPlayableCover. Each variant calls
 * resetCover first, which hides every overlay and clears click handling, and then turns on only
 * the views and listeners it needs. Taps reach the LiveScheduleCallback either through the cover
 * image (onItemSelected) or through the whole layout (onProgramSelected, home-blocked case).
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.analytics2.Breadcrumb
import app.channel3.makeGone
import app.channel3.makeVisible
import app.format.formatWithArgs
import app.live2.LiveScheduleCallback
import app.placeholder.PlaceholderFactory
import app.placeholder.PlaceholderType
import app.resources.getStringWithParams
import app.ui.binding.ProgressBinding
import app.ui.binding.ControlBinding
import app.ui.binding.InfoBinding
import app.ui.binding.ProgramCardBinding
import app.util.DeviceUtils
import com.melvero.mca.go.common.widgets.images.networkimages.AgeRatingImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import livechannel.playback.PlaybackState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.melvero.mca.go.R

class EPGCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)// base view constructor
    : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Inflated with attachToParent true, so the card's views become children of this FrameLayout.
     * Every view field below is read from this binding once, at construction.
     */
    private val binding: ProgramCardBinding =
        ProgramCardBinding.inflate(LayoutInflater.from(context), this, true)
    private val  nowCastingBinding: ControlBinding = binding.infoSection
    private val  pvrShadowBinding: ProgressBinding = binding.actionSection
    private val  homeBlockingBinding: InfoBinding = binding.titleSection
    /**
     * nowCastingLayout is the root of the infoSection sub-binding, pvrLayout the root of
     * actionSection, and homeBlockingShadowView comes from titleSection.
     */
    private val nowCastingLayout: View = nowCastingBinding.root
    private val nowCastingText: DecoratorTextView = nowCastingBinding.textNowCasting
    private val  coverImage: CoverImageView = binding.cover
    private val  ageRatingImage: AgeRatingImageView = binding.ageRating
    private val  progressBar: ProgramProgressBar = binding.progressBar
    /**
     * playButton is the binding's closeButton; setPvrCover is the only place that makes it
     * visible.
     */
    private val  playButton: ImageButton = binding.closeButton
    private val  pvrLayout: View = pvrShadowBinding.root
    private val homeBlockingShadowView: ConstraintLayout = homeBlockingBinding.homeBlockingShadowView
    /**
     * Overlay that setCoverShadow shows and resetCover hides.
     */
    private val  shadowCover: View = binding.overlay

    /**
     * Cover var to store its size info
     */
    var coverWidth: Int = 0
        /**
         * Only setCoverSize writes the size. Until it runs, both values stay 0, and that is what
         * the image loads and the now-casting width check receive.
         */
        private set
    var coverHeight: Int = 0
        private set

    /**
     * Resolved lazily from Koin on first access and read only for deviceName in the PlayingInCC
     * branch.
     */
    private val send2TVPlay: Send2TVPlay by inject()



    var position: Int = -1

    /**
     * Method to retrieve current program index. It returns -1 for covers that are not playable on now programs.
     */
    fun getProgramIndex(liveProgram: LiveSchedule, channelMode: LiveChannelMode): Int =
            when {
                // The conditions short-circuit, so showLiveProgress runs only when all three hold,
                // and its Int result is returned. For example, a NON_SUBSCRIBED channel yields -1
                // without calling it.
                channelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE
                        && !liveProgram.isEmpty()
                        && liveProgram.isOnNowProgram() -> progressBar.showLiveProgress(liveProgram)
                else -> -1
            }

    /**
     * Method to show the cover shadow.
     */
    private fun setCoverShadow() {
        // Every variant gets the same drawable. applyAiringStateCover calls this after its branch
        // because each branch's resetCover hides the overlay first.
        val shadowListDrawable = ContextCompat.getDrawable(shadowCover.context,
                                                           R.drawable.card_shadow__set_pvr_subscribed_playable_no_now_casting)

        shadowCover.background = shadowListDrawable
        shadowCover.makeVisible()

    }


    /**
     * Shadow to not available in CC OnNow and Upcoming programs.
     */
    private fun setNotAvailableInCCShadow(liveProgram: LiveSchedule) {
        // The secondary color is the default and the primary color is used only for UPCOMING; an
        // ON_NOW or EXPIRED program gets the secondary color.
        var colorList = ContextCompat.getColor(pvrLayout.context,
                                               R.color.epg_secondary_playable_not_available_in_cc)
        if (liveProgram.getAiringState() == LiveProgramAiringState.UPCOMING) {
            colorList = ContextCompat.getColor(pvrLayout.context,
                                               R.color.epg_primary_playable_not_available_in_cc)
        }
        pvrLayout.setBackgroundColor(colorList)
        pvrLayout.makeVisible()
        // The logo icon is hidden here, whereas setSubscribedNonPlayableShadow shows it with the
        // non-playable drawable.
        pvrLayout.findViewById<View>(R.id.icon_logo).makeGone()
    }

    /**
     * Shadow to show for No playable Now and Upcoming programs.
     */
    private fun setSubscribedNonPlayableShadow(liveProgram: LiveSchedule) {
        // Same color choice as setNotAvailableInCCShadow; only the icon handling differs.
        var colorList =
            ContextCompat.getColor(pvrLayout.context, R.color.epg_secondary_playable_not_available_in_cc)
        if (liveProgram.getAiringState() == LiveProgramAiringState.UPCOMING) {
            colorList =
                ContextCompat.getColor(pvrLayout.context, R.color.epg_primary_playable_not_available_in_cc)
        }
        pvrLayout.setBackgroundColor(colorList)
        pvrLayout.makeVisible()
        // apply sets the drawable and returns the same ImageView, so makeVisible acts on it.
        pvrLayout.findViewById<ImageView>(R.id.icon_logo).apply {
            setImageDrawable(VectorDrawableCompat.create(context.resources,
                                                         R.drawable.ic_non_playable, null))
        }.makeVisible()
    }

    /**
     * Reset all the fields right before bringing new data for the Cover.
     * This method doesn't change cover size.
     */
    fun resetCover(colorResource: Int) {
        // Every top-level variant calls this first, so the steps after it only make visible what
        // they use, and any view they leave alone stays hidden.
        coverImage.apply {
            //Reset background of the cover
            setBackgroundColor(ContextCompat.getColor(context,
                                                      colorResource))
            reset()
        }
        ageRatingImage.makeGone()
        ageRatingImage.reset()
        progressBar.makeGone()
        playButton.makeGone()
        nowCastingLayout.makeGone()
        nowCastingText.makeGone()
        shadowCover.makeGone()
        pvrLayout.makeGone()
        homeBlockingShadowView.makeGone()
        // Setting a click listener, even null, marks a view clickable, so isClickable is cleared
        // afterwards. Swapping these two lines would leave the card clickable.
        setOnClickListener(null)
        isClickable = false
    }


    private fun setUpcomingCover(liveProgram: LiveSchedule, breadcrumb: Breadcrumb,
                                 liveSchedulePlayableState: PlaybackState, listener: LiveScheduleCallback) {
        // Upcoming covers reset with UPCOMING_COLOR_RES; every other reset caller uses
        // DEFAULT_COLOR_RES.
        resetCover(UPCOMING_COLOR_RES)

        // Only PlayableHomeBlocked makes an upcoming card tappable, through the whole layout.
        // Every other state, including Playable, shows it as not playable.
        if (liveSchedulePlayableState == PlaybackState.PlayableHomeBlocked) {
            setPlayableProgramCover(liveProgram, breadcrumb, listener)
        } else {
            setNoPlayableCoverMode(liveProgram)
        }

        // Loaded after the state setup using the stored size, so setCoverSize should already have
        // run.
        this.coverImage.loadFilteredLiveProgram(liveProgram,
                                                this.coverWidth,
                                                this.coverHeight)

    }

    /**
     * Set the OnNow Expired cover for not playable Program.
     */
    private fun setJustAiredCover(liveProgram: LiveSchedule) {
        // Expired programs ignore the PlaybackState and always get the just-aired placeholder
        // instead of a loaded image.
        resetCover(DEFAULT_COLOR_RES)
        setNoPlayableCoverMode(liveProgram)
        coverImage.setImageDrawable(
            PlaceholderFactory.create(PlaceholderType.JUST_AIR_LANDSCAPE, this.context)
        )
    }


    /**
     * Change some values to allow No playable covers work fine.
     */
    private fun setNoPlayableCoverMode(liveProgram: LiveSchedule) {
        // Shared by the non-playable paths. It clears image clickability and the play button but
        // leaves the other overlays to the caller.
        coverImage.isClickable = false
        ageRatingImage.setAgeRatingImage(liveProgram)
        playButton.makeGone()
    }

    /**
     * Cover to show for no subscribed channels.
     */
    private fun setNonSubscribedCover(liveProgram: LiveSchedule) {
        // Called directly from setCover, so this cover skips applyAiringStateCover and never gets
        // the setCoverShadow overlay.
        resetCover(DEFAULT_COLOR_RES)
        setNoPlayableCoverMode(liveProgram)
        coverImage.loadPlaceholderBitmap(coverWidth, coverHeight)
    }

    /**
     * Show the not available in CC state.
     */
    private fun setNotAvailableInCC(liveProgram: LiveSchedule) {
        // No resetCover here: only setPlayableCover calls this, after its own caller has already
        // reset the cover.
        setNoPlayableCoverMode(liveProgram)
        setNotAvailableInCCShadow(liveProgram)
    }

    /**
     * Show the cover for a program playing on another device.
     */
    private fun setSend2TVCover(itemType: LineUpItemType, liveChannel: LiveChannel, liveProgram: LiveSchedule,
                                deviceName: String?, breadcrumb: Breadcrumb, listener: LiveScheduleCallback) {
        // The cover stays tappable through onItemSelected while the now-casting strip is shown on
        // a white_40 background.
        setCoverClickListener(itemType, liveChannel, liveProgram, breadcrumb, listener)
        playButton.makeGone()
        nowCastingLayout.apply {
            makeVisible()
            setBackgroundColor(ResourcesCompat.getColor(resources, R.color.white_40, null))
        }

        // The device text needs a known device name and a cover wider than half the screen. With a
        // screen width of 1080 the limit is 540, so a 600-wide cover shows the text and a 500-wide
        // one does not. Otherwise the text keeps the hidden state set by resetCover.
        if (deviceName != null && this.context != null && this.coverWidth > DeviceUtils.getScreenWidth(this.context) / 2) {
            nowCastingText.text = getStringWithParams(R.string.epg_playing_now_on).formatWithArgs(deviceName)
            nowCastingText.makeVisible()
        }
    }

    /**
     * Set the OnNow cover for Playable programs.
     */
    private fun setPvrCover(itemType: LineUpItemType, liveChannel: LiveChannel, liveProgram: LiveSchedule,
                            breadcrumb: Breadcrumb, listener: LiveScheduleCallback) {
        // The only path that shows playButton; taps on the image go to onItemSelected.
        setCoverClickListener(itemType, liveChannel, liveProgram, breadcrumb, listener)

        playButton.makeVisible()
        nowCastingLayout.makeGone()
        nowCastingText.makeGone()
    }

    /**
     * Method to handle click event for the LiveSchedule cover.
     */
    private fun setCoverClickListener(itemType: LineUpItemType, liveChannel: LiveChannel, liveProgram: LiveSchedule,
                                      breadcrumb: Breadcrumb, listener: LiveScheduleCallback) {
        // The listener sits on coverImage rather than this layout, so it is the image that must be
        // clickable.
        coverImage.isClickable = true
        coverImage.setOnClickListener {
            listener.onItemSelected(itemType, liveChannel, liveProgram, breadcrumb)
        }
    }

    /**
     * Method to handle click event for the home blocked LiveSchedule cover.
     */
    private fun setUpcomingClickListener(liveProgram: LiveSchedule, breadcrumb: Breadcrumb,
                                         listener: LiveScheduleCallback) {
        // Home-blocked variant: the image is made non-clickable, the home-blocking shadow is
        // shown, and the listener goes on this whole layout, calling onProgramSelected instead of
        // onItemSelected.
        coverImage.isClickable = false
        homeBlockingShadowView.makeVisible()
        setOnClickListener {
            listener.onProgramSelected(liveProgram, breadcrumb)
        }
    }

    /**
     * Set the OnNow cover for Playable programs.
     */
    private fun setOnNowCover(itemType: LineUpItemType, liveProgram: LiveSchedule, liveChannel: LiveChannel,
                              breadcrumb: Breadcrumb, listener: LiveScheduleCallback, liveSchedulePlayableState: PlaybackState) {
        // State views are set up before the image load, and error drawable display is switched off
        // before loading.
        resetCover(DEFAULT_COLOR_RES)
        setPlayableCover(itemType, liveProgram, liveChannel, breadcrumb, listener, liveSchedulePlayableState)
        with(coverImage) {
            setShowDrawableError(false)
            loadLiveProgram(liveProgram, coverWidth, coverHeight)
        }
    }

    /**
     * Set the cover for subscribed non playable channels.
     */
    private fun setSubscribedNonPlayableCover(itemType: LineUpItemType, liveProgram: LiveSchedule,
                                              liveChannel: LiveChannel, channelMode: LiveChannelMode, breadcrumb: Breadcrumb,
                                              listener: LiveScheduleCallback, liveSchedulePlayableState: PlaybackState) {
        // Resets the cover, lets applyAiringStateCover draw it for the airing state, then marks it
        // non-playable and adds the pvr overlay. Because SUBSCRIBED_NON_PLAYABLE is passed down, a
        // program reaching setDefaultCover takes its placeholder branch.
        resetCover(DEFAULT_COLOR_RES)

        applyAiringStateCover(itemType,
                              liveProgram,
                              liveChannel,
                              channelMode,
                              breadcrumb,
                              listener,
                              liveSchedulePlayableState)

        // Must run after applyAiringStateCover, whose branches reset the cover and would otherwise
        // hide this overlay or re-enable the image.
        setNoPlayableCoverMode(liveProgram)
        setSubscribedNonPlayableShadow(liveProgram)
    }

    private fun setPlayableProgramCover(liveProgram: LiveSchedule, breadcrumb: Breadcrumb,
                                        listener: LiveScheduleCallback) {
        // Hides the now-casting strip, since the home-blocked card is tapped through the layout
        // rather than marked as casting.
        setUpcomingClickListener(liveProgram, breadcrumb, listener)
        nowCastingLayout.makeGone()
        nowCastingText.makeGone()
    }

    /**
     * Set the OnNow cover for Playable programs.
     */
    private fun setPlayableCover(itemType: LineUpItemType, liveProgram: LiveSchedule, liveChannel: LiveChannel,
                                 breadcrumb: Breadcrumb, listener: LiveScheduleCallback, liveSchedulePlayableState: PlaybackState) {
        // Age rating and live progress are set for every PlaybackState, before the branch below.
        ageRatingImage.setAgeRatingImage(liveProgram)
        progressBar.showLiveProgress(liveProgram)
        // Any PlaybackState not listed below reaches the else branch and throws
        // NoWhenBranchMatchedException.
        when {
            liveSchedulePlayableState == PlaybackState.Unknown
                    || liveSchedulePlayableState == PlaybackState.NonPlayable
                    || liveSchedulePlayableState == PlaybackState.NonSubscribe ->
                setNoPlayableCoverMode(liveProgram)

            liveSchedulePlayableState == PlaybackState.NotAvailableInCC -> {
                setNotAvailableInCC(liveProgram)
            }
            liveSchedulePlayableState == PlaybackState.Playable ->
                setPvrCover(itemType, liveChannel, liveProgram, breadcrumb, listener)

            liveSchedulePlayableState == PlaybackState.PlayableHomeBlocked ->
                setPlayableProgramCover(liveProgram, breadcrumb, listener)

            liveSchedulePlayableState == PlaybackState.PlayingInCC -> {
                // deviceName comes from the injected send2TVPlay; when it is null, only the
                // now-casting strip appears.
                setSend2TVCover(itemType, liveChannel, liveProgram, send2TVPlay.deviceName, breadcrumb, listener)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Sets the LiveSchedule cover state depending on the channel mode.
     */
    fun setCover(liveProgram: LiveSchedule, liveChannel: LiveChannel,
                 liveSchedulePlayableState: PlaybackState, itemType: LineUpItemType,
                 breadcrumb: Breadcrumb, listener: LiveScheduleCallback) {
        // Non-subscribed channels ignore airing state and PlaybackState. For example,
        // SUBSCRIBED_PLAYABLE with an ON_NOW program in state Playable goes through
        // applyAiringStateCover to setOnNowCover and then setPvrCover, which shows the play
        // button.
        when (liveChannel.mode) {
            LiveChannelMode.NON_SUBSCRIBED -> setNonSubscribedCover(liveProgram)

            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> setSubscribedNonPlayableCover(itemType,
                                                                                     liveProgram,
                                                                                     liveChannel,
                                                                                     liveChannel.mode,
                                                                                     breadcrumb,
                                                                                     listener,
                                                                                     liveSchedulePlayableState)
            else -> applyAiringStateCover(itemType,
                                          liveProgram,
                                          liveChannel,
                                          liveChannel.mode,
                                          breadcrumb,
                                          listener,
                                          liveSchedulePlayableState)
        }
    }



    /**
     * Set the cover based on the airing state of the program.
     */
    private fun applyAiringStateCover(itemType: LineUpItemType, liveProgram: LiveSchedule, liveChannel: LiveChannel,
                                      channelMode: LiveChannelMode, breadcrumb: Breadcrumb,
                                      listener: LiveScheduleCallback, liveSchedulePlayableState: PlaybackState) {
        // Any airing state other than the three listed falls through to setDefaultCover, which
        // branches on channel mode instead.
        when (liveProgram.getAiringState()) {
            LiveProgramAiringState.ON_NOW ->
                setOnNowCover(itemType, liveProgram, liveChannel, breadcrumb, listener, liveSchedulePlayableState)
            LiveProgramAiringState.UPCOMING ->
                setUpcomingCover(liveProgram, breadcrumb, liveSchedulePlayableState, listener )
            LiveProgramAiringState.EXPIRED ->
                setJustAiredCover(liveProgram)
            else ->
                setDefaultCover(itemType, liveProgram, liveChannel, channelMode, breadcrumb, listener, liveSchedulePlayableState)
        }

        // Runs after every branch; calling it earlier would be undone by the branch's resetCover.
        setCoverShadow()
    }


    companion object {

        /**
         * Cover color resources for the upcoming and default modes
         */

        private var UPCOMING_COLOR_RES: Int = R.color.black_50
        private var DEFAULT_COLOR_RES: Int = R.color.black_80
    }

    /**
     * Sets the size of the cover.
     */
    fun setCoverSize(width: Int, height: Int) {
        // The stored size is what later image loads and the now-casting width check read. This
        // method does not reload an image that is already bound.
        coverWidth = width
        coverHeight = height

        // Assumes layout params are already assigned to this view; the params object is changed in
        // place.
        layoutParams.apply {
            this.width = width
            this.height = height
        }

        (ageRatingImage.layoutParams as ConstraintLayout.LayoutParams).apply {
            // For example, coverWidth 400 gives a 30-wide badge with top and end margins of 6.
            this.width = (coverWidth * 0.075).toInt()
            val ageRatingMargin = (this.width * 0.2).toInt()
            setMargins(0, ageRatingMargin, ageRatingMargin, 0)
        }

        (progressBar.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Inside apply, width is the params' width just set. For coverWidth 400 that is 344,
            // so the margin is 344*0.14/2, which truncates to 24, on the start, end and bottom.
            this.width = (coverWidth * 0.86).toInt()
            val margin = (width * 0.14 / 2).toInt()
            setMargins(margin, 0, margin, margin)
        }

        // The now-casting strip spans the full cover width.
        nowCastingLayout.layoutParams.width = coverWidth

        // clone copies the current constraints of homeBlockingShadowView, so applyTo changes only
        // the guideline.
        val set = ConstraintSet()
        set.clone(homeBlockingShadowView)
        //Place the top guideline at 30% of the height.
        set.setGuidelinePercent(R.id.top_align_guide, 0.3f)
        set.applyTo(homeBlockingShadowView)
    }

    /**
     * Setter to manage the normal programs cover.
     */
    private fun setDefaultCover(itemType: LineUpItemType, liveProgram: LiveSchedule, liveChannel: LiveChannel,
                                channelMode: LiveChannelMode, breadcrumb: Breadcrumb,
                                listener: LiveScheduleCallback, liveSchedulePlayableState: PlaybackState) {
        // Reached only for airing states other than ON_NOW, UPCOMING and EXPIRED.
        resetCover(DEFAULT_COLOR_RES)
        // With the result of the channelMode (sbc playable) change cover and Show proper messages.
        when (channelMode) {
            // Only SUBSCRIBED_PLAYABLE goes on to the PlaybackState branching. Every other mode,
            // including SUBSCRIBED_NON_PLAYABLE from setSubscribedNonPlayableCover, gets the
            // placeholder.
            LiveChannelMode.SUBSCRIBED_PLAYABLE -> setPlayableCover(itemType, liveProgram, liveChannel, breadcrumb, listener, liveSchedulePlayableState)
            else -> {
                this.coverImage.showPlaceholder()
                setNoPlayableCoverMode(liveProgram)
            }
        }
    }
}
