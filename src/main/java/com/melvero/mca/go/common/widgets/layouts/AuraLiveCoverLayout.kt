/*
 * Renders a live-TV program card: each setView call first resets every child to an empty state
 * over a placeholder background. It then fills the cover image, progress bar, PVR overlay,
 * miniguide texts, channel image, recording icon and upselling icon from the program's airing
 * state and the channel mode. setSize should run before setView, because it stores the width and
 * the derived height that setView hands to the image loaders, and it scales child sizes, margins
 * and text sizes from that width. Child views are fetched through a per-instance id-to-view cache.
 * The two placeholder colors live in the companion object, so all instances share them and every
 * constructor reloads them.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.percentlayout.widget.PercentFrameLayout
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.drawables.DrawableFactory
import com.melvero.mca.go.common.widgets.drawabletypes.DrawableType
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.gvpclient.database.LiveDatabase
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

class AuraLiveCoverLayout : FrameLayout {

    /**
     * All three constructors run the same steps: inflate the layout into this view, mark the
     * commercialization icon as top-left, and load both placeholder colors.
     */
    constructor(context: Context?) : super(context) {
        ViewUtils.inflateLayout(this, R.layout.widget_cover_live_aura)

        (findCachedView(R.id.image_commercialization_icon_cover_live) as CommercializationIconView).setTopLeft(true)
        // These writes go to companion-object fields, so each new instance overwrites the values
        // that every instance reads in resetCover.
        upcomingPlaceholderColor = ContextCompat.getColor(this.context, R.color.background_plain_unavailable_image_upcoming)
        epgPlaceholderColor = ContextCompat.getColor(this.context, R.color.background_plain_cover_image_epg)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        ViewUtils.inflateLayout(this, R.layout.widget_cover_live_aura)

        (findCachedView(R.id.image_commercialization_icon_cover_live) as CommercializationIconView).setTopLeft(true)
        upcomingPlaceholderColor = ContextCompat.getColor(this.context, R.color.background_plain_unavailable_image_upcoming)
        epgPlaceholderColor = ContextCompat.getColor(this.context, R.color.background_plain_cover_image_epg)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        ViewUtils.inflateLayout(this, R.layout.widget_cover_live_aura)

        (findCachedView(R.id.image_commercialization_icon_cover_live) as CommercializationIconView).setTopLeft(true)
        upcomingPlaceholderColor = ContextCompat.getColor(this.context, R.color.background_plain_unavailable_image_upcoming)
        epgPlaceholderColor = ContextCompat.getColor(this.context, R.color.background_plain_cover_image_epg)
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Class variables
    // -----------------------------------------------------------------------------------------------------------------

    private var onOptionsClickListener: (() -> Unit)? = null
    private var onCoverClickListener: (() -> Unit)? = null
    /**
     * Both stay 0 until setSize runs, and setView passes them as the requested image size to the
     * cover image loaders.
     */
    private var coverWidth: Int = 0
    private var coverHeight: Int = 0

    /**
     * Created on the first lookup; maps a view id to the child found for it so repeated setView
     * calls skip the tree search.
     */
    private var viewCache: HashMap<Int, View>? = null

    // -----------------------------------------------------------------------------------------------------------------
    // Companion object
    // -----------------------------------------------------------------------------------------------------------------

    companion object {
        // Placeholder colors
        private var upcomingPlaceholderColor = 0
        private var epgPlaceholderColor = 0
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Custom view methods
    // -----------------------------------------------------------------------------------------------------------------

    // Sets the view depending on the source schedule and the status of the channel: the cover
    // image and, unless an editorial image is shown, the channel image, the texts (title and
    // program times) and the recording icon.
    fun setView(liveSchedule: LiveSchedule, mode: LiveChannelMode, liveDatabase: LiveDatabase) {

        // NONE means the caller did not decide; the mode is then resolved from the database by the
        // schedule's channel id, and every later check uses this resolved value.
        val newChannelMode = if (mode == LiveChannelMode.NONE) LiveCoverLayout.getChannelMode(liveSchedule.channelId, liveDatabase) else mode

        // This branch skips everything in the else block, so the shadow, miniguide texts, channel
        // image and recording icon stay as resetCover left them (hidden or empty). It also needs a
        // non-null, non-empty editorial URL.
        if (newChannelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE
                && LiveSchedule.getAiringState(liveSchedule) == LiveSchedule.LiveProgramAiringState.UPCOMING
                && liveSchedule.editorialImageUrl != null && liveSchedule.editorialImageUrl!!.isNotEmpty()) {

            // Upcoming programs with an editorial image only show that image
            resetCover(upcomingPlaceholderColor)
            (findCachedView(R.id.image_cover_live) as CoverImageView).setEditorialImage(liveSchedule, coverWidth, coverHeight)

        } else {
            val airingState = LiveSchedule.getAiringState(liveSchedule)

            // The airing state is computed once here and decides the placeholder color, the
            // progress bar and which image source the cover uses.
            if (airingState == LiveSchedule.LiveProgramAiringState.ON_NOW) {

                resetCover(epgPlaceholderColor)
                updateProgressBar(liveSchedule)
                (findCachedView(R.id.image_cover_live) as CoverImageView).setOnAirImage(liveSchedule, coverWidth, coverHeight)
                // The PVR overlay appears only for subscribed but non-playable channels, in this
                // and every following airing-state branch.
                if (newChannelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE)
                    showPvrIndicator(liveSchedule)

            } else if (airingState == LiveSchedule.LiveProgramAiringState.UPCOMING) {

                // Upcoming programs without an editorial image get the upcoming placeholder color
                // and a schedule image, with no progress bar.
                resetCover(upcomingPlaceholderColor)
                hideProgressBar()
                (findCachedView(R.id.image_cover_live) as CoverImageView).setScheduleImage(liveSchedule, coverWidth, coverHeight)
                if (newChannelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE)
                    showPvrIndicator(liveSchedule)

            } else if (airingState == LiveSchedule.LiveProgramAiringState.JUST_AIRED) {

                // Just-aired programs show a fixed landscape drawable built locally instead of a
                // network image.
                resetCover(epgPlaceholderColor)
                hideProgressBar()
                (findCachedView(R.id.image_cover_live) as CoverImageView).setImageDrawable(DrawableFactory.createDrawable(DrawableType.JUST_AIR_LANDSCAPE, context))
                if (newChannelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE)
                    showPvrIndicator(liveSchedule)

            } else {
                // Any other airing state shows the error image; the progress bar is still updated
                // for both subscribed modes and hidden otherwise.
                resetCover(epgPlaceholderColor)
                (findCachedView(R.id.image_cover_live) as CoverImageView).setImageDrawableError(coverWidth, coverHeight)
                if (newChannelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE
                        || newChannelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {

                    updateProgressBar(liveSchedule)
                } else {
                    hideProgressBar()
                }
                if (newChannelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE)
                    showPvrIndicator(liveSchedule)
            }

            // resetCover hid the shadow, so every non-editorial path turns it back on here.
            findCachedView(R.id.shadow_cover_live).background = ContextCompat.getDrawable(context, R.drawable.shadow_landscape_cover)
            findCachedView(R.id.shadow_cover_live).visibility = View.VISIBLE

            // Sets the miniguide texts
            (findCachedView(R.id.text_title_miniguide_cover_live) as DecoratorTextView).setTitleText(liveSchedule)
            (findCachedView(R.id.text_time_miniguide_cover_live) as DecoratorTextView).setEPGTimeText(liveSchedule, true)

            // Get the liveChannel from the base DataBase and send it to the view
            val liveChannel = liveDatabase.getLiveChannel(liveSchedule.channelId)
            (findCachedView(R.id.image_channel_cover_live) as ChannelImageView).setChannelImage(liveChannel, ImageView.ScaleType.FIT_END)

            // Sets associated recording icon only in case a schedule has been recorded by the user
            val recordingSchedule = liveDatabase.getRecordingSchedule(liveSchedule)
            // The icon stays hidden when the schedule has no recording or its recording state is
            // not defined.
            if (recordingSchedule == null || !PVRRecordingSchedule.isStateDefined(recordingSchedule)) {
                (findCachedView(R.id.image_recording_search) as ImageView).visibility = View.GONE
            } else {
                // A conflicted recording shows the warning icon instead of the recording icon;
                // both cases make the view visible.
                if (recordingSchedule.conflicted) {
                    (findCachedView(R.id.image_recording_search) as ImageView).setImageResource(R.drawable.ic_warning)
                } else {
                    (findCachedView(R.id.image_recording_search) as ImageView).setImageResource(R.drawable.ic_recording)
                }
                (findCachedView(R.id.image_recording_search) as ImageView).visibility = View.VISIBLE
            }
        }

        // In case the widget is being used by a user that is not allowed to see this
        // channel, we show an upselling icon
        when (newChannelMode) {
            // Only NON_SUBSCRIBED gets an upselling icon; for every other mode the icon stays as
            // resetCover cleared it, on both the editorial and non-editorial paths.
            LiveChannelMode.NON_SUBSCRIBED ->
                (findCachedView(R.id.image_commercialization_icon_cover_live) as CommercializationIconView).setUpsellingIcon()
        }

        // Listeners
        findCachedView(R.id.framelayout_widget_cover_live).setOnClickListener { onCoverClickListener?.invoke() }
        (findCachedView(R.id.options_button_cover_live) as ImageView).setOnClickListener { onOptionsClickListener?.invoke() }
    }

    /**
     * The stored lambda is read only when a click happens, so this can be called before or after
     * setView; a new call replaces the previous action.
     */
    fun setOnOptionsClickListener(action: (() -> Unit)) {
        onOptionsClickListener = action
    }

    fun setOnCoverClickListener(action: (() -> Unit)) {
        onCoverClickListener = action
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Internal methods
    // -----------------------------------------------------------------------------------------------------------------

    // Resets the entire view and sets the given placeholder background color.
    private fun resetCover(placeholderColor: Int) {
        (findCachedView(R.id.framelayout_widget_cover_live) as FrameLayout).setBackgroundColor(placeholderColor)
        (findCachedView(R.id.image_cover_live) as CoverImageView).clear()
        // Because everything optional is hidden or cleared here, each setView branch only has to
        // switch on what it shows.
        findCachedView(R.id.shadow_cover_live).visibility = View.GONE
        (findCachedView(R.id.progress_bar_cover_live) as ProgramProgressBar).visibility = View.INVISIBLE
        (findCachedView(R.id.text_title_miniguide_cover_live) as DecoratorTextView).text = ""
        (findCachedView(R.id.text_time_miniguide_cover_live) as DecoratorTextView).text = ""
        (findCachedView(R.id.image_recording_search) as ImageView).background = null
        (findCachedView(R.id.image_recording_search) as ImageView).visibility = View.GONE
        (findCachedView(R.id.image_channel_cover_live) as ChannelImageView).clear()
        (findCachedView(R.id.pvr_linearLayout) as PercentFrameLayout).visibility = View.GONE
        (findCachedView(R.id.image_commercialization_icon_cover_live) as CommercializationIconView).clear()
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so the other children do not
     * shift.
     */
    private fun hideProgressBar() {
        (findCachedView(R.id.progress_bar_cover_live) as ProgramProgressBar).visibility = View.INVISIBLE
    }

    /**
     * This method leaves visibility alone; it only passes the schedule to the bar's
     * updateProgress.
     */
    private fun updateProgressBar(schedule: LiveSchedule) {
        (findCachedView(R.id.progress_bar_cover_live) as ProgramProgressBar).updateProgress(schedule)
    }

    private fun showPvrIndicator(schedule: LiveSchedule) {
        // Upcoming programs use the upcoming PVR shade; ON_NOW, JUST_AIRED and every other state
        // use the plain one.
        val colorId = when (LiveSchedule.getAiringState(schedule)) {
            LiveSchedule.LiveProgramAiringState.UPCOMING -> R.color.shadow_pvr_upcoming
            else -> R.color.shadow_pvr
        }
        (findCachedView(R.id.pvr_linearLayout) as PercentFrameLayout).setBackgroundColor(ContextCompat.getColor(context, colorId))
        (findCachedView(R.id.pvr_linearLayout) as PercentFrameLayout).visibility = View.VISIBLE
    }

    /**
     * Sizes are in pixels. Example: width 356 gives height 200, channel image 40 with margin 8,
     * title text 21 px, time text 16 px and bottom padding 7.
     */
    fun setSize(width: Int) {
        coverWidth = width
        // Integer width divided by 1.78, then truncated: 356 / 1.78 = 200.0, giving 200.
        coverHeight = (coverWidth / 1.78).toInt()

        // The container's layout params can be null, and then the size change is skipped without
        // error.
        val imageContainerLayout = (findCachedView(R.id.framelayout_widget_cover_live) as FrameLayout).layoutParams
        imageContainerLayout?.apply {
            this.width = coverWidth
            this.height = coverHeight
        }

        // The height and margins are applied only when the channel image sits in a
        // ConstraintLayout; with other params nothing here runs.
        val channelImageLayoutParams = (findCachedView(R.id.image_channel_cover_live) as ChannelImageView).layoutParams as? ConstraintLayout.LayoutParams
        channelImageLayoutParams?.apply {
            // Restrict the channel image up to a 20% of the cover height
            val channelImageHeight = (coverHeight * 0.2).toInt()
            (findCachedView(R.id.image_channel_cover_live) as ChannelImageView).setHeight(channelImageHeight)
            // The margin is 20% of the channel image height, applied to the top and right only
            // (for height 40, margin 8).
            val channelImageMargin = (channelImageHeight * 0.2).toInt()
            setMargins(0, channelImageMargin, channelImageMargin, 0)
        }

        // Sets the size for the MiniGuide texts
        val miniguideTitleTextSize = (coverWidth * 0.06).toInt()
        // Text sizes scale with the width and are truncated to whole pixels: 356 * 0.045 = 16.02,
        // giving 16 px.
        val miniguideTimeTextSize = (coverWidth * 0.045).toInt()
        (findCachedView(R.id.text_title_miniguide_cover_live) as DecoratorTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, miniguideTitleTextSize.toFloat())
        (findCachedView(R.id.text_time_miniguide_cover_live) as DecoratorTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, miniguideTimeTextSize.toFloat())

        // Sets the padding in the miniguide frame
        val miniGuideBottomPadding = (coverHeight * 0.07).toInt()
        // Only half of the computed padding is applied: for height 200, 14 becomes a bottom
        // padding of 7.
        findCachedView(R.id.widget_miniguide_cover_live).setPadding(0, 0, 0, miniGuideBottomPadding / 2)
    }

    /**
     * Looks the id up in the cache first and on a miss searches the inflated tree with
     * findViewById, storing the result for the next call.
     */
    private fun findCachedView(viewId: Int) : View {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }

        return view!!
    }
}
