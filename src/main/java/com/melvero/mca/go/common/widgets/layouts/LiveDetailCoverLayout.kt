/*
 * Draws the cover of a live program on a detail screen: image, channel logo, title, times,
 * progress bar, subscription icon and shadow. bind sets the size, logo and labels, then picks a
 * cover from the channel mode and the program's airing state. Each cover path starts from
 * resetCover, which hides the optional overlays, then shows only what it needs. The upcoming and
 * default background colors live in the companion object, so every instance shares them, and each
 * new instance sets them again in init.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import app.ui.binding.ProgramCoverBinding
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setLiveProgramTime
import app.channel3.setLiveProgramName
import app.format.formatEndTime
import app.format.formatStartTime
import player.PlayerLayoutUtils
import app.util.DeviceUtils

/**
 * The class only has the (Context, AttributeSet?) constructor, and this lint check is suppressed
 * for it.
 */
@SuppressLint("ViewConstructor")
class LiveDetailCoverLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Views
    private val binding: ProgramCoverBinding = ProgramCoverBinding.inflate(LayoutInflater.from(context), this, true)
    private val coverImageView = binding.coverImage
    private val channelImageView = binding.channelImage
    /**
     * The time row is shown or hidden as one unit, so the bar and both time labels appear
     * together.
     */
    private val progressBarContainer: View = binding.timeLayout
    private val progressBar = binding.progressBar
    private val titleView = binding.titleText
    private val startTimeView = binding.timeText
    private val endTimeView = binding.durationText
    private val shadowView = binding.shadowView
    private val commercialIconView = binding.commercialIcon
    private val emissionTimeView = binding.subtitleText

    // Attributes
    private var coverWidth: Int = 0
    /**
     * Both stay 0 until setCoverSize runs, so an image load before bind would get a zero size.
     */
    private var coverHeight: Int = 0

    /**
     * Runs after the binding property is set, because property initializers declared above run
     * first, so titleView already exists here.
     */
    init {
        initColors(context)
    }

    private fun initColors(context: Context) {
        // These resolved color values go to the shared companion fields, which every instance
        // reads.
        upcomingColor = context.resources.getColor(R.color.discovery_dim_gray)
        defaultColor = context.resources.getColor(R.color.black)

        // On tablets the title uses a larger pixel size read from a dimension resource, passed as
        // COMPLEX_UNIT_PX so it is not scaled a second time.
        if (DeviceUtils.isTablet()) {
            val fontSize = resources.getDimensionPixelSize(R.dimen.download_title_text_size).toFloat()
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        }
    }

    /**
     * Chooses showing on-now, upcoming, or just-aired cover
     * from the live program airing state.
     */
    private fun setCoverViewByAiringState(liveProgram: LiveSchedule) {
        // Any state other than the three listed falls through to the placeholder cover.
        when (liveProgram.getAiringState()) {
            LiveSchedule.LiveProgramAiringState.ON_NOW -> setOnNowCover(liveProgram)

            LiveSchedule.LiveProgramAiringState.UPCOMING -> setUpcomingCover(liveProgram)

            LiveSchedule.LiveProgramAiringState.EXPIRED -> setJustAiredCover(liveProgram)

            else -> showDefaultCover()
        }
    }

    /**
     * Shows the just-aired cover for a live program.
     */
    private fun setJustAiredCover(liveProgram: LiveSchedule) {
        resetCover(defaultColor)

        // Unlike the upcoming cover, this loads the unfiltered image.
        coverImageView.loadLiveProgram(liveProgram, coverWidth, coverHeight)

        // Progress bar
        progressBar.showLiveProgress(liveProgram)
        progressBarContainer.makeVisible()
    }

    /**
     * Shows the non-subscribed cover for a live program.
     */
    private fun setNonSubscribedCover(liveProgram: LiveSchedule) {
        // setCoverViewByAiringState also resets the cover, so this first reset is repeated by the
        // state path.
        resetCover(defaultColor)

        setCoverViewByAiringState(liveProgram)

        // Must follow the state cover, because every state path calls resetCover, which hides this
        // icon again.
        commercialIconView.showSubscriptionIcon()
    }

    /**
     * Shows the on-now cover for a live program.
     */
    private fun setOnNowCover(liveProgram: LiveSchedule) {
        resetCover(defaultColor)

        coverImageView.loadLiveProgram(liveProgram, coverWidth, coverHeight)

        // Shows the bar only if the program is not empty. If it is empty, the bar stays hidden
        // from the reset.
        computeProgress(liveProgram)
    }

    /**
     * Shows the pvr cover for a live program.
     */
    private fun setPvrCover(liveProgram: LiveSchedule) {
        resetCover(defaultColor)

        setCoverViewByAiringState(liveProgram)

        // Must come after the state cover for the same reason as the subscription icon: resetCover
        // hides the shadow.
        shadowView.makeVisible()
    }

    /**
     * Loads upcoming cover for a live program.
     */
    private fun setUpcomingCover(liveProgram: LiveSchedule) {
        // The only path that uses the dimmed background color instead of the default one.
        resetCover(upcomingColor)

        coverImageView.loadFilteredLiveProgram(liveProgram, coverWidth, coverHeight)

        // Hide progress bar
        progressBarContainer.makeGone()
    }

    /**
     * Hides advanced cover elements and resets its base state.
     */
    fun resetCover(colorResource: Int) {
        // colorResource is passed straight to setBackgroundColor, so callers give a resolved color
        // value such as the shared fields, not a resource id.
        coverImageView.setBackgroundColor(colorResource)
        coverImageView.reset()

        progressBarContainer.makeGone()
        commercialIconView.hideIcon()
        shadowView.makeGone()
    }

    /**
     * Resets the cover to the default color and shows the placeholder image.
     */
    fun showDefaultCover() {
        resetCover(defaultColor)
        // The placeholder replaces any image that an earlier bind loaded.
        coverImageView.showPlaceholder()

        progressBarContainer.makeGone()
    }

    /**
     * Obtains live program progress, and if there is a valid
     * one, changes its visibility and returns it, otherwise returns -1.
     */
    fun computeProgress(liveProgram: LiveSchedule): Int {
        val state = liveProgram.getAiringState()
        // Upcoming programs and empty programs fall through to -1 and leave the time row as it
        // was.
        if (!liveProgram.isEmpty() && (state == LiveSchedule.LiveProgramAiringState.ON_NOW || state == LiveSchedule.LiveProgramAiringState.EXPIRED)) {
            val progress = progressBar.showLiveProgress(liveProgram)

            progressBarContainer.makeVisible()

            return progress
        }

        // -1 means no progress was shown; the time row's visibility is not changed.
        return -1
    }

    /**
     * Stores the size for later image loads and applies it to the content view, the cover image
     * and the channel logo.
     */
    fun setCoverSize(width: Int, height: Int) {
        this.coverWidth = width
        this.coverHeight = height

        binding.content.layoutParams?.also {
            it.width = coverWidth
            it.height = coverHeight
        }

        coverImageView.setSize(coverWidth, coverHeight)

        // The logo height follows its constraint percent of the cover height: a percent of 0.25
        // with a height of 200 gives 50, rounded down by toInt.
        val channelHeight:Int = ((channelImageView.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight * coverHeight).toInt()
        channelImageView.setHeight(channelHeight)
    }

    /**
    * Binds both a live program and a channel in order to place its cover.
    */
    fun bind(liveProgram: LiveSchedule, channel: LiveChannel?, coverWidth: Int) {
        // Set cover size
        val coverHeight = (coverWidth / PlayerLayoutUtils.ASPECT_RATIO_NUMBER).toInt()
        // Must run before the cover paths, because their image loads read coverWidth and
        // coverHeight.
        setCoverSize(coverWidth, coverHeight)

        // Logo
        channelImageView.setChannel(channel, ImageView.ScaleType.FIT_END)

        // Labels
        titleView.setLiveProgramName(liveProgram)

        // Only programs that are not on now get a day and start-time subtitle. On-now programs get
        // empty text, so no text from an earlier bind remains.
        if (!liveProgram.isOnNowProgram())
            emissionTimeView.setLiveProgramTime(liveProgram, showDayWeek = true, showEndTime = false)
        else
            emissionTimeView.text = ""

        startTimeView.text = liveProgram.formatStartTime()
        endTimeView.text = liveProgram.formatEndTime()

        // Cover layout (based on channel access)
        when (channel?.mode ?: LiveChannelMode.NONE) {
            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> setPvrCover(liveProgram)

            LiveChannelMode.NON_SUBSCRIBED -> setNonSubscribedCover(liveProgram)

            else -> setCoverViewByAiringState(liveProgram)
        }
    }

    companion object {
        const val DEFAULT_SPACING = 8

        /**
         * Shared by every instance of this view, and set again each time one is built.
         */
        private var upcomingColor: Int = 0
        private var defaultColor: Int = 0
    }
}
