/*
 * Renders one landscape cover cell for a live program inside a RecyclerView, filled from a
 * CoverContent, a LiveSchedule or a Quadezo catalog item. Each bind entry point first sizes the
 * cell through setSize. It then picks a cover from the channel mode and airing state: an editorial
 * image, an on-now frame with progress, an upcoming frame, a just-aired placeholder or an empty
 * placeholder. Last, it installs the click handling that matches the source. Every cover path
 * starts with reset, which clears texts, icons, overlays and the cover listener, so listeners and
 * badges must be applied after the cover is drawn. The two background colors live in the companion
 * object and are shared by all instances, while the player-mode flag and the computed size belong
 * to each instance and are read by later binds.
 */
package com.melvero.mca.go.common.widgets.layouts

import databinding.HomeBlockingShadowBinding
import databinding.LiveLegacyCoverContentBinding
import databinding.MiniguideCoverLiveBinding
import databinding.PvrShadowBinding
import databinding.SelectedShadowBinding
import app.channel3.applyRecordingStateIcon
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setActionIcon
import app.channel3.setLargeTextSize
import app.channel3.setDateRangeText
import app.channel3.setSizeAndRelayout
import app.channel3.setSmallTextSize
import app.channel3.setTitleOrEmpty
import app.channel3.setTextSizeFromDimen
import app.homezone.isBlockedAtHome
import app.analytics2.Breadcrumb
import app.pvr2.PvrRecordingRepository
import navigation.HomeEpgNavigator
import ui.lineup.ItemAction
import ui.lineup.ItemSelectionListener
import ui.lineup.VodClickListener
import util.log.PayTvLog
import app.placeholder.PlaceholderFactory
import app.placeholder.PlaceholderType
import app.config2.GvpConfigFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.app.hasEditorialImage
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.toVideoFrameItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.toChannelItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.toLiveSchedule
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

import kotlin.math.roundToInt

/**
 * Open so subclasses can reuse the protected view accessors, updateTimeLabel, updateScheduleState
 * and showGuideTvCoverOverlay; it implements KoinComponent to resolve the recording repository.
 */
open class LiveLegacyCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Resolved lazily through Koin on first use, which happens in updateScheduleState when it
     * looks up a stored recording for a schedule.
     */
    private val recordingRepository: PvrRecordingRepository by inject()

    /**
     * Receives ItemAction values from both the whole-cover click (OnItemClicked) and the
     * bottom-end button (OnOptionsClicked, OnDeletedClicked); reset sets it back to null.
     */
    private var onCoverClickListener: ((ItemAction) -> Unit)? = null
    /**
     * Width in pixels last passed to setSize; coverHeight is derived from it, and both are handed
     * to every image load, so a cover drawn before the first setSize is requested at 0 by 0.
     */
    var coverWidth: Int = 0
        private set
    var coverHeight: Int = 0
        private set
    /**
     * Read by setSize, setAutomaticView and updateTimeLabel to switch to the miniature text sizes
     * and hide the time label; set it before binding, because setSize applies text sizes only when
     * it runs.
     */
    private var playerModeEnabled: Boolean = false

    private val binding: LiveLegacyCoverContentBinding
    private val miniguideBinding: MiniguideCoverLiveBinding
    private val pvrShadowBinding: PvrShadowBinding
    private val homeBlockingBinding: HomeBlockingShadowBinding
    /**
     * homeBlockingView and selectedShadowView are the roots of included overlays that are toggled
     * between visible and gone rather than reinflated.
     */
    private val homeBlockingView: ConstraintLayout
    private val homeBlockingImageView: AppCompatImageView
    private val selectedShadowBinding: SelectedShadowBinding
    private val selectedShadowView: ConstraintLayout

    /**
     * These getters read through the bindings on each access; the protected ones are the views
     * subclasses may fill directly.
     */
    protected val coverImageView: CoverImageView
        get() = binding.imageCoverLive
    private val shadowView: View
        get() = binding.shadowCoverLive
    protected val progressBar: ProgramProgressBar
        get() = binding.progressBarCoverLive
    protected val channelImageView: ChannelImageView
        get() = binding.imageChannelCoverLive
    private val favoriteImageView: ImageView
        get() = binding.iconImage
    private val bottomEndImageView: ImageView
        get() = binding.bottomEndCoverLive
    protected val titleTexView: DecoratorTextView
        get() = miniguideBinding.textTitleMiniguideCoverLive
    protected val timeTextView: DecoratorTextView
        get() = miniguideBinding.textTimeMiniguideCoverLive
    protected val protectImageView: ImageView
        get() = miniguideBinding.imageProtectCoverLive
    protected val recordingImageView: ImageView
        get() = miniguideBinding.imageRecordingCoverLive
    protected val labelView: LabelLayout
        get() = miniguideBinding.labelCoverLive
    private val miniguideView: View
        get() = miniguideBinding.contentLayout
    private val pvrShadowView: View
        get() = pvrShadowBinding.contentLayout
    private val shadowLogoView: View
        get() = binding.shadowLogoCoverLive
    private val containerLayout: View
        get() = binding.contentLayout
    protected val commercializationIconView: CommercializationIconView
        get() = binding.imageCommercializationIconCoverLive
    private val bottomEndView: View
        get() = binding.viewBottomEndCover


    /**
     * Inflates the content layout and attaches it to this layout; the included bindings are taken
     * from it, so all overlays sit in the same hierarchy.
     */
    init {
        binding = LiveLegacyCoverContentBinding.inflate(LayoutInflater.from(context), this, true)
        miniguideBinding = binding.widgetMiniguideCoverLive
        pvrShadowBinding = binding.widgetPvrShadow
        homeBlockingBinding = binding.widgetHomeBlockingShadow
        homeBlockingView = homeBlockingBinding.homeBlockingShadowView
        homeBlockingImageView = binding.widgetHomeBlockingShadow.homeBlockingImageView
        selectedShadowBinding = binding.widgetSelectedShadow
        selectedShadowView = selectedShadowBinding.selectedShadowView

        // These write companion-object fields, so every new instance overwrites the colors shared
        // by all covers with values resolved from its own context.
        upcomingBackgroundColor = ContextCompat.getColor(context, R.color.cover_upcoming_background_color)
        defaultBackgroundColor = ContextCompat.getColor(getContext(), R.color.cover_background_color)
    }


    /**
     * Returns the cell to a blank state before a new cover is drawn: the background takes the
     * given color, the image and channel logo are reset, texts are emptied, and overlays and
     * badges are hidden. It also sets the bottom-end action to NOTHING, which moves the
     * commercialization icon back to the bottom-end corner. Because it clears the cover listener,
     * callers set listeners after any path that calls reset.
     */
    @JvmOverloads
    fun reset(colorResource: Int = defaultBackgroundColor) {

        // Passing null still installs a container click handler; onCoverClicked then does nothing
        // because no listener is stored.
        setOnClickCoverLayoutListener(null)
        coverImageView.setBackgroundColor(colorResource)
        coverImageView.reset()
        shadowView.makeGone()
        progressBar.makeInvisible()
        titleTexView.text = ""
        titleTexView.gravity = Gravity.LEFT
        timeTextView.text = ""
        recordingImageView.background = null
        recordingImageView.makeGone()
        protectImageView.background = null
        labelView.makeGone()
        channelImageView.reset()
        favoriteImageView.makeInvisible()
        pvrShadowView.makeGone()
        commercializationIconView.hideIcon()
        hideHomeBlockingShadow()
        setBottomEndAction(ItemMenuAction.NOTHING)
    }

    /**
     * The badge flag drives setCommercializationIconView: with OPTIONS or DELETE the icon is
     * pinned top-left so it does not sit under the bottom-end button, and with NOTHING it returns
     * to the bottom-end corner.
     */
    fun setBottomEndAction(action: ItemMenuAction) {
        val showBadge = action != ItemMenuAction.NOTHING
        setCommercializationIconView(showBadge)
        bottomEndImageView.setActionIcon(action)
        // The handler captures this action, so a later call replaces it; for NOTHING the click
        // reaches onBottomEndActionClicked and is ignored there.
        bottomEndView.setOnClickListener { onBottomEndActionClicked(action, this, it) }

        if (action != ItemMenuAction.NOTHING) {
            bottomEndView.makeVisible()
            // The shadow is shown when an action is present but not hidden again for NOTHING; it
            // keeps whatever state earlier steps left.
            shadowView.makeVisible()
        } else {
            bottomEndView.makeInvisible()
        }
    }

    /**
     * Stores the lambda and routes a container click to onCoverClicked, which reads the stored
     * lambda at click time rather than capturing it here.
     */
    protected fun setOnClickCoverLayoutListener(listener: ((ItemAction) -> Unit)?) {
        onCoverClickListener = listener
        setOnClickListener { onCoverClicked(this, it) }

    }

    /**
     * Redirects every click listener set on this layout, including the one from
     * setOnClickCoverLayoutListener, to the inner container, and marks the container clickable
     * even when the listener is null.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        containerLayout.setOnClickListener(listener)
        containerLayout.isClickable = true;
    }

    // ----------------------------------------------------------------------------------
    // Bind
    // ----------------------------------------------------------------------------------

    fun setPlayerMode(playerMode: Boolean) {
        playerModeEnabled = playerMode
    }

    /** The time label hides in player mode, as setAutomaticView does; subclasses set its text. */
    protected fun updateTimeLabel() {
        if (playerModeEnabled) timeTextView.makeGone() else timeTextView.makeVisible()
    }

    /**
     * Binds a CoverContent in a fixed order: size first so image loads use the new dimensions,
     * then the cover, then the listener. The listener must come after bindCover because every
     * cover path runs reset, which would clear it.
     */
    fun bindContent(
        content: CoverContent?,
        channelMode: LiveChannelMode,
        homeZoneStatus: HomeZoneStatus,
        width: Int,
        breadcrumb: Breadcrumb?,
        listener: ((ItemAction) -> Unit)?
    ) {

        setSize(width)

        bindCover(content, channelMode, homeZoneStatus, breadcrumb)

        setOnClickCoverLayoutListener(listener)
        // Puts the bottom-end button and the commercialization icon position into their default
        // state after the cover is drawn.
        setBottomEndAction(ItemMenuAction.NOTHING)
    }


    fun bindSchedule(
        liveSchedule: LiveSchedule?,
        liveChannel: LiveChannel?,
        homeZoneStatus: HomeZoneStatus,
        coverWidth: Int,
        detailListener: ItemSelectionListener?,
        breadcrumb: Breadcrumb?,
        position: Int,
        contentType: AnalyticsContentType
    ){
       // Same binding with the favorite icon forced off.
       bindScheduleFavorite(liveSchedule, liveChannel, false, homeZoneStatus, coverWidth, detailListener, breadcrumb, position, contentType)
    }

    fun bindScheduleFavorite(
        liveSchedule: LiveSchedule?,
        liveChannel: LiveChannel?,
        favoriteChannel: Boolean,
        homeZoneStatus: HomeZoneStatus,
        coverWidth: Int,
        detailListener: ItemSelectionListener?,
        breadcrumb: Breadcrumb?,
        position: Int,
        contentType: AnalyticsContentType
    ) {
        // A null channel binds as LiveChannelMode.NONE and, below, as not home-blocked.
        val mode = liveChannel?.mode ?: LiveChannelMode.NONE

        // The size is applied before the null check, so a null schedule still resizes the cell. In
        // bindQuadezoItem the order is reversed.
        setSize(coverWidth)

        if (liveSchedule == null) {
            // Nothing else is reset here, so a recycled cell keeps the cover, texts and listeners
            // of its previous binding; only the width changes.
            return
        }


        updateScheduleState(liveSchedule, mode, favoriteChannel, homeZoneStatus, liveChannel?.isHomeBlocked == true, liveChannel, breadcrumb)

        // For the guide-TV placeholder channel, the schedule cover is still drawn first. Its
        // image, title alignment and click handler are then replaced, and the schedule click
        // listener is never installed.
        if (liveChannel != null && liveChannel.isGuideTVFakeChannel) {
            PayTvLog.instance.w { "bind-guide tv" }
            setGoToTVGuideView()
            return
        }

        // Installed after updateScheduleState because the reset inside it replaces the container
        // handler with the empty cover handler.
        setScheduleClickListener(liveSchedule, detailListener, position, contentType)
        setBottomEndAction(ItemMenuAction.NOTHING)
    }

    fun bindQuadezoItem(
        genericCatalogItem: QuadezoGenericCatalogItem?,
        channelMode: LiveChannelMode,
        favoriteChannel: Boolean,
        homeZoneStatus: HomeZoneStatus,
        isHomeBlocked: Boolean,
        channelItem: ChannelItem?,
        coverWidth: Int,
        detailListener: VodClickListener?,
        breadcrumb: Breadcrumb?,
        position: Int,
        contentType: AnalyticsContentType

    ) {

        // Unlike bindScheduleFavorite, a null item returns before setSize, so the cell also keeps
        // its previous width.
        if (genericCatalogItem == null) {
            return
        }

        setSize(coverWidth)

        // The catalog item is converted to a LiveSchedule so it goes through the same cover
        // selection as schedules; the click handler still reports the original catalog item.
        val schedule = genericCatalogItem.toLiveSchedule()
        updateScheduleState(schedule, channelMode, favoriteChannel, homeZoneStatus, isHomeBlocked, channelItem, breadcrumb)

        setBottomEndAction(ItemMenuAction.NOTHING)
        setQuadezoClickListener(genericCatalogItem, detailListener, position, contentType)
    }

    /**
     * Chooses the cover for a CoverContent. An upcoming program on a subscribed playable channel
     * that has an editorial image gets that image, any other non-null item gets the automatic view
     * driven by its airing state, and null gets the empty placeholder. The home-blocking overlay
     * is applied last, after the reset of whichever path ran, so it is not cleared.
     */
    private fun bindCover(
        item: CoverContent?,
        mode: LiveChannelMode,
        zoneStatus: HomeZoneStatus,
        breadcrumb: Breadcrumb?
    ) {


        // airingState is evaluated on the nullable item before the null check. Only the later
        // item != null check lets hasEditorialImage and item.id see a non-null item.
        if (mode == LiveChannelMode.SUBSCRIBED_PLAYABLE &&
            item.airingState == LiveSchedule.LiveProgramAiringState.UPCOMING &&
            item != null &&
            item.hasEditorialImage()
        ) {
            showEditorialCover(item.id, item.image?.url ?: "")
        } else if (item != null) {
            // The recording on the content supplies the PVR icon state; without one, the icon gets
            // NO_STATE with no conflict and no series flag.
            val recording = item.recording
            if (recording != null) {
                setAutomaticView(
                    mode,
                    item.airingState,
                    item.title,
                    item.toVideoFrameItem(),
                    item.startTime,
                    item.endTime,
                    item.logo?.toChannelItem(),
                    recording.pvrStateType,
                    recording.conflicted,
                    recording.isEntireSeries

                )
            } else {
                setAutomaticView(
                    mode,
                    item.airingState,
                    item.title,
                    item.toVideoFrameItem(),
                    item.startTime,
                    item.endTime,
                    item.logo?.toChannelItem(),
                    PVRRecordingStateType.NO_STATE,
                    false,
                    false
                )
            }

            // Runs after setAutomaticView because the reset inside it hides the icon; the
            // editorial path skips this update.
            commercializationIconView.updateFromFlags(item.isSubscribable, false)


        } else {
            setEmptyProgram(mode)
        }

        // Called with the nullable item, so the empty-program path also gets its home-blocking
        // decision from this extension.
        setHomeBlockingShadow(item.isHomeBlockingByHomeZoneStatus(zoneStatus))


    }

    // ----------------------------------------------------------------------------------
    // Operations
    // ----------------------------------------------------------------------------------

    private fun setCommercializationIconView(topLeft : Boolean){
        // Repins the icon by swapping ConstraintLayout anchors: top-left uses top and start
        // against the cover image and clears end and bottom, and the other case does the reverse.
        // Clearing the opposite pair matters, because with both pairs set the icon would be
        // centered between the edges. requestLayout applies the edited params.
        commercializationIconView.setTopLeft(topLeft)
        val layoutParams = commercializationIconView.layoutParams as ConstraintLayout.LayoutParams
        if(topLeft){
        layoutParams.topToTop = coverImageView.id
        layoutParams.startToStart = coverImageView.id
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET}
        else{
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParams.endToEnd = coverImageView.id
            layoutParams.bottomToBottom = coverImageView.id
        }
        commercializationIconView.requestLayout()
    }

    /**
     * Resets with the upcoming background color, then loads the image through a one-off
     * EditorialItem that returns the given URL and id; writes to its id are ignored. Title, time,
     * logo and progress stay as reset left them.
     */
    private fun showEditorialCover(programId: Long, url: String) {

        reset(upcomingBackgroundColor)
        coverImageView.loadEditorial(object : EditorialItem {
            override val editorialImageUrl: String
                get() = url

            override var id: Long
                get() = programId
                set(value) {

                }
        }, coverWidth, coverHeight)
    }

    /**
     * Upcoming programs show a filtered video frame and no progress; on a subscribed non-playable
     * channel, the PVR shadow uses the upcoming color.
     */
    private fun showUpcomingCover(image: VideoFrameItem?, mode: LiveChannelMode) {
        reset(upcomingBackgroundColor)
        hideProgressBar()

        coverImageView.loadFilteredVideoFrame(image, coverWidth, coverHeight)

        if (mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(true)
        }
    }

    /**
     * On-now programs show the plain frame and a progress bar from the program times; on a
     * non-playable channel the shadow uses the other color.
     */
    private fun showOnNowCover(image: VideoFrameItem?, startTime: Long, endTime: Long, mode: LiveChannelMode) {
        reset(defaultBackgroundColor)
        updateProgressBar(startTime, endTime)

        coverImageView.loadVideoFrame(image, coverWidth, coverHeight)

        if (mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(false)
        }
    }

    /**
     * Shows a sized placeholder. Subscribed channels still call updateProgressBar(0, 0): both
     * times are non-negative, so it takes the computing branch with a total of 0 rather than the
     * hide branch. Other modes hide the bar.
     */
    private fun setEmptyProgram(mode: LiveChannelMode) {
        reset(defaultBackgroundColor)
        coverImageView.showPlaceholderSized(coverWidth, coverHeight)

        if (mode == LiveChannelMode.SUBSCRIBED_PLAYABLE || mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE ) {
            updateProgressBar(0, 0)
        } else {
            hideProgressBar()
        }

        if (mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(false)
        }
    }

    /**
     * Expired programs show the just-aired placeholder drawable instead of a network image, with
     * no progress.
     */
    private fun setJustAiredCover(mode: LiveChannelMode) {
        reset(defaultBackgroundColor)
        hideProgressBar()

        val justAired = PlaceholderFactory.create(PlaceholderType.JUST_AIR_LANDSCAPE, context)
        coverImageView.setImageDrawable(justAired)

        if (mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(false)
        }
    }


    /**
     * Picks transparent100 for upcoming and transparent80 otherwise, resolved against the
     * overlay's own context.
     */
    private fun setPVRShadow(isUpcoming: Boolean) {
        val id = if (isUpcoming) R.color.transparent100 else R.color.transparent80
        pvrShadowView.setBackgroundColor(ContextCompat.getColor(pvrShadowView.context, id))
        pvrShadowView.makeVisible()
    }

    /**
     * Public so callers can toggle the overlay after binding; gone rather than invisible, so the
     * hidden overlay takes no space.
     */
    fun setHomeBlockingShadow(showShadow: Boolean) {

        if (showShadow) {
            homeBlockingView.makeVisible()
        } else {
            homeBlockingView.makeGone()

            return
        }

    }

    /**
     * Logs each call at warning level; reset runs it on every cover change.
     */
    private fun hideHomeBlockingShadow() {
        PayTvLog.instance.w { "hideHomeBlockingShadow" }
        setHomeBlockingShadow(false)
    }


    /**
     * Makes the shadow, title, time and channel logo visible. It runs before showAiringState,
     * whose reset hides the shadow again until showGuideTvCoverOverlay shows it.
     */
    private fun hideAllCoverViews() {
        shadowView.makeVisible()
        titleTexView.makeVisible()
        timeTextView.makeVisible()
        channelImageView.makeVisible()
        shadowView.makeVisible()
    }

    /**
     * Derives the height from a 1.78 aspect ratio with truncation: for example, width 356 gives
     * 356 / 1.78 = 200. The cell's layout params must already be RecyclerView.LayoutParams; params
     * of another type, or none, make the cast throw. Only the width is written to those params,
     * and the height reaches the cover image through coverImageView.setSize.
     */
    fun setSize(width: Int) {
        coverWidth = width
        coverHeight = (coverWidth / 1.78).toInt()

        val layoutParams = getLayoutParams() as RecyclerView.LayoutParams
        layoutParams.width = width
        setLayoutParams(layoutParams)
        coverImageView.setSize(coverWidth, coverHeight)


        // In normal mode, the channel logo's percent width from the layout is reused as a fraction
        // of the cover height, so the logo height scales with the cell: with height 200 and a
        // percent of 0.2, it is 40 pixels.
        val params = channelImageView.getLayoutParams() as ConstraintLayout.LayoutParams
        val textMargin: Int

        // height of the channel logo
        if (playerModeEnabled) {
            // Player mode uses a fixed dimension for the logo height and the miniature text sizes
            // instead.
            textMargin = resources.getDimensionPixelSize(R.dimen.font_size_XXS)
            timeTextView.setTextSizeFromDimen(R.dimen.miniature_channel_number_size)
            titleTexView.setTextSizeFromDimen(R.dimen.miniature_program_title_size)
        } else {
            textMargin = (coverHeight * params.matchConstraintPercentWidth).toInt()
            titleTexView.setSmallTextSize()
            timeTextView.setLargeTextSize()
        }

        channelImageView.setHeight(textMargin)

        // bottom padding of the miniguide
        val padding = (0.07 * coverHeight).toInt()
        // The padding is 7% of the height, then halved: height 200 gives 14 and a bottom padding
        // of 7, and integer division drops an odd remainder.
        miniguideView.setPadding(0, 0, 0, padding / 2)


        // The home-blocking icon is a square at 10% of the width, rounded: width 356 gives 35.6,
        // which rounds to 36.
        val size = (width * 0.1f).roundToInt()
        homeBlockingImageView.setSizeAndRelayout(size, size)
    }

    /**
     * Replaces whatever listener the container had, including the cover-listener handler installed
     * by reset, so the cover lambda is not called for schedule binds.
     */
    private fun setScheduleClickListener(
        program: LiveSchedule,
        onTap: ItemSelectionListener?,
        index: Int,
        contentType: AnalyticsContentType
    ) {


        val onClickListener = View.OnClickListener { onScheduleClicked(program, onTap, index, contentType, it) }
        containerLayout.setOnClickListener(onClickListener)
        containerLayout.isClickable = true
    }

    /**
     * Same pattern as the schedule listener, but it reports the catalog item to a
     * VodClickListener.
     */
    private fun setQuadezoClickListener(
        program: QuadezoGenericCatalogItem,
        onTap: VodClickListener?,
        index: Int,
        contentType: AnalyticsContentType
    ) {


        val onClickListener = View.OnClickListener { onQuadezoProgramClicked(program, onTap, index, contentType, it) }
        containerLayout.setOnClickListener(onClickListener)
        containerLayout.isClickable = true
    }

    // Guide TV cover
    private fun setGoToTVGuideView() {
        // Overrides the cover already drawn by updateScheduleState: the title is centered, the
        // bundled guide image is used when the drawable resolves, and a tap opens the TV guide
        // navigator instead of selecting a schedule.
        titleTexView.gravity = Gravity.CENTER

        // guide TV cover image
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.tv_guide_cover, null)
        if (drawable != null) {
            coverImageView.setImageDrawable(drawable)
        }

        val onClickListener = View.OnClickListener { HomeEpgNavigator.openTvGuide() }
        containerLayout.setOnClickListener(onClickListener)
        containerLayout.isClickable = true;
        setBottomEndAction(ItemMenuAction.NOTHING)
    }

    /**
     * Logs the id, then forwards the schedule, its position and content type; with a null listener
     * the tap does nothing beyond the log.
     */
    private fun onScheduleClicked(
        item: LiveSchedule,
        onTap: ItemSelectionListener?,
        index: Int,
        contentType: AnalyticsContentType,
        button: View
    ) {
        PayTvLog.instance.w { "DBG onScheduleClicked : ${item.id}" }

        onTap?.selectionDone(item, index, contentType)
    }

    /**
     * Invoked by the container handler; it emits OnItemClicked only when a cover listener is
     * stored at click time.
     */
    private fun onCoverClicked(view: LiveLegacyCoverLayout, button: View) {
        if (view.onCoverClickListener != null) {
            onCoverClickListener?.also { it(ItemAction.OnItemClicked) }
        }
    }

    /**
     * Maps the action captured when the handler was installed to the matching ItemAction for the
     * cover listener; without a listener, or for NOTHING, nothing happens.
     */
    private fun onBottomEndActionClicked(item: ItemMenuAction, view: LiveLegacyCoverLayout, button: View) {

        when (item) {
            ItemMenuAction.OPTIONS -> if (view.onCoverClickListener != null) {
                onCoverClickListener?.also { it(ItemAction.OnOptionsClicked) }
            }
            ItemMenuAction.DELETE -> if (view.onCoverClickListener != null) {
                onCoverClickListener?.also { it(ItemAction.OnDeletedClicked) }
            }
            ItemMenuAction.NOTHING -> {
            }
        }

    }

    /**
     * Logs the id, then forwards the catalog item, position and content type if a VOD listener is
     * present.
     */
    private fun onQuadezoProgramClicked(
        item: QuadezoGenericCatalogItem,
        onTap: VodClickListener?,
        index: Int,
        contentType: AnalyticsContentType,
        button: View
    ) {
        PayTvLog.instance.w { "DBG onQuadezoProgramClicked : ${item.id}" }
        onTap?.onVodClick(item, index, contentType)

    }


    /**
     * Replaces the shadow background with the blue gradient and shows it; showAiringState calls it
     * after every cover choice, so every automatic view ends with this overlay.
     */
    protected fun showGuideTvCoverOverlay() {

        shadowView.background = ContextCompat.getDrawable(context, R.drawable.miniature_blue_gradient)
        shadowView.visibility = View.VISIBLE
    }

    /**
     * Dispatches on the airing state; any state other than ON_NOW, UPCOMING and EXPIRED falls back
     * to the empty placeholder.
     */
    private fun showAiringState(
        state: LiveSchedule.LiveProgramAiringState,
        image: VideoFrameItem?,
        startTime: Long,
        endTime: Long,
        mode: LiveChannelMode
    ) {
        when (state) {
            LiveSchedule.LiveProgramAiringState.ON_NOW -> showOnNowCover(image, startTime, endTime, mode)
            LiveSchedule.LiveProgramAiringState.UPCOMING -> showUpcomingCover(image, mode)
            LiveSchedule.LiveProgramAiringState.EXPIRED -> setJustAiredCover(mode)
            else -> {
                setEmptyProgram(mode)
            }
        }

        showGuideTvCoverOverlay()
    }


    /**
     * A negative start or end hides the bar and returns 0. Otherwise the elapsed and total spans
     * are computed against GvpConfigFacade's current timestamp and narrowed from Long to Int, and
     * the result is whatever setProgressByTime returns. For start 1000, end 5000 and a current
     * timestamp of 3000, it passes 2000 and 4000.
     */
    fun updateProgressBar(startTime: Long, endTime: Long): Int {

        return if (startTime < 0 || endTime < 0) {

            progressBar.makeInvisible()
            0
        } else {
            val elapsedSoFar = ((GvpConfigFacade.getCurrentTimestamp() - startTime)).toInt()
            val elapsedTotal = (endTime - startTime).toInt()

            progressBar.setProgressByTime(elapsedSoFar, elapsedTotal)
        }
    }

    /**
     * Logs each toggle and shows or removes the selected-state overlay; reset does not touch this
     * overlay, so the selection survives rebinding until this is called again.
     */
    fun showSelectedShadow(select: Boolean) {
        PayTvLog.instance.w { "showSelectedShadow: $select" }
        if (select) {
            selectedShadowView.makeVisible()
        } else {
            selectedShadowView.makeGone()
        }
    }

    private fun hideProgressBar() {
        progressBar.makeInvisible()
    }


    /**
     * Draws the regular cover. It makes the text and logo views visible, then draws the
     * state-specific image through showAiringState, which resets the cell first. After that it
     * fills the title, the time range unless in player mode, the end-aligned channel logo, the
     * logo shadow and the recording icon. These fills must follow showAiringState, because its
     * reset empties the title and time and hides the recording icon.
     */
    private fun setAutomaticView(
        mode: LiveChannelMode,
        liveProgramAiringState: LiveSchedule.LiveProgramAiringState,
        itemTitle: String,
        videoFrameItem: VideoFrameItem?,
        startTime: Long,
        endTime: Long,
        channelItem: ChannelItem?,
        pvrState: PVRRecordingStateType,
        conflict: Boolean,
        isEntireSeries: Boolean
    ) {
        hideAllCoverViews()

        showAiringState(
            liveProgramAiringState,
            videoFrameItem,
            startTime, endTime,
            mode
        )
        titleTexView.setTitleOrEmpty(itemTitle)

        if (playerModeEnabled) {
            timeTextView.makeGone()
        } else {
            timeTextView.setDateRangeText(startTime, endTime, true)
            timeTextView.makeVisible()
        }

        channelImageView.setChannel(
            channelItem,
            ImageView.ScaleType.FIT_END
        )

        shadowLogoView.makeVisible()
        recordingImageView.applyRecordingStateIcon(
            pvrState,
            conflict,
            isEntireSeries
        )


    }

    /**
     * Makes the same cover choice as bindCover but for a LiveSchedule, and also sets the favorite
     * icon, commercialization badge and home-blocking overlay. The recording state comes from the
     * injected repository rather than from the schedule itself.
     */
    protected fun updateScheduleState(
        liveSchedule: LiveSchedule,
        channelMode: LiveChannelMode,
        favoriteChannel: Boolean,
        homeZoneStatus: HomeZoneStatus,
        isHomeBlocked: Boolean,
        channelItem: ChannelItem?,
        breadcrumb: Breadcrumb?
    ) {
        // The editorial branch returns early, so the favorite icon, badge and home-blocking
        // overlay keep the hidden state set by its reset; the check reads editorialImageUrl, while
        // the image loaded comes from bannerImageUrl.
        if (channelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE &&
            liveSchedule.getAiringState() == LiveSchedule.LiveProgramAiringState.UPCOMING &&
            liveSchedule.editorialImageUrl?.isNotEmpty() == true) {
            return showEditorialCover(liveSchedule.id, liveSchedule.bannerImageUrl)
        }

        // A null result means no stored recording, and the icon gets NO_STATE with no conflict or
        // series flag.
        val storedRecording = recordingRepository.toRecordingSchedule(liveSchedule)
        if (storedRecording != null) {
            setAutomaticView(
                mode = channelMode,
                liveProgramAiringState = liveSchedule.getAiringState(),
                itemTitle = liveSchedule.name,
                videoFrameItem = liveSchedule,
                startTime = liveSchedule.startTime,
                endTime = liveSchedule.endTime,
                channelItem = channelItem,
                pvrState = storedRecording.pvrStateType,
                conflict = storedRecording.conflicted,
                isEntireSeries = storedRecording.isEntireSeries
            )
        } else {
            setAutomaticView(
                mode = channelMode,
                liveProgramAiringState = liveSchedule.getAiringState(),
                itemTitle = liveSchedule.name,
                videoFrameItem = liveSchedule,
                startTime = liveSchedule.startTime,
                endTime = liveSchedule.endTime,
                channelItem = channelItem,
                pvrState = PVRRecordingStateType.NO_STATE,
                conflict = false,
                isEntireSeries = false
            )
        }


        if (favoriteChannel) {
            favoriteImageView.makeVisible()
        } else {
            favoriteImageView.makeInvisible()
        }

        // The first flag is true only for non-subscribed channels; this runs after
        // setAutomaticView because the reset inside it hides the icon.
        commercializationIconView.updateFromFlags(channelMode == LiveChannelMode.NON_SUBSCRIBED, false)
        // isBlockedAtHome combines the zone status with the channel's own blocked flag; the third
        // argument is always false here.
        setHomeBlockingShadow(isBlockedAtHome(homeZoneStatus, isHomeBlocked, false))

    }

    /**
     * Shared by all instances and rewritten by each init; reset's default parameter reads
     * defaultBackgroundColor at call time.
     */
    companion object {
        private var defaultBackgroundColor: Int = 0
        private var upcomingBackgroundColor: Int = 0
    }


}
