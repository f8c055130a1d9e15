/*
 * Shows metadata in a bottom sheet pinned to the right edge of the screen, for either a live
 * channel's schedule entry or a playable item. A companion factory packs the content, the audio
 * codec and the quality code into the arguments. onViewCreated reads them back, asks the view
 * model to load whichever content is present and collects its UI state. Each content state binds
 * the title, playback info, cover and click handlers, then expands the sheet. Clicks hand off to
 * analytics, search or live routing and mostly dismiss the sheet, which also runs an optional
 * dismiss action.
 */
package dialogs

import app.dialog.KoinBindingBottomSheet
import app.ui.binding.ChannelCardBinding
import app.channel3.applyImmersiveFlags
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setLiveProgramTime
import app.channel3.setPlayableTitle
import app.channel3.setSizeAndRelayout
import analytics.browse.AnalyticsTracker
import app.analytics2.Breadcrumb
import app.catalog5.ApiStrings
import app.metadata.MetadataDialogState
import app.metadata.MetadataDialogViewModel
import app.util.DeviceUtils
import banner.LiveScheduleRouter
import app.security.launchAndCollect
import navigation.Analytics
import navigation.ExternalBrowser
import quality.VideoQuality
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.ItemClickEvent
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class MetadataDialogFragment : KoinBindingBottomSheet<ChannelCardBinding>() {

    /**
     * Read through getBinding on each access, so it may be null; every use goes through ?. and is
     * skipped when no binding exists.
     */
    private val binding: ChannelCardBinding? get() = getBinding()

    private val viewModel by viewModel<MetadataDialogViewModel>()

    /**
     * Callback run on dismissal. dismissSheet clears it after taking it, while onDismiss leaves it
     * set.
     */
    private var dismissAction: (() -> Unit)? = null

    /**
     * Argument getters re-read the bundle on each access; missing arguments or a missing key give
     * null.
     */
    private val audioCodec: CodecType?
        get() = arguments?.getParcelable(ARG_AUDIO_CODEC)

    private val liveChannel: LiveChannel?
        get() = arguments?.getParcelable(ARG_LIVE_CHANNEL)

    private val liveSchedule: LiveSchedule?
        get() = arguments?.getParcelable(ARG_LIVE_SCHEDULE)

    /**
     * The sheet's right-hand gap in pixels, the sum of the channel list right margin and the
     * player cards margin.
     */
    private val horizontalMargin: Int
        get() {
            val playerCardsMargin = resources.getDimensionPixelSize(R.dimen.channel_list_player_cards_margin)
            val playerRightMargin = resources.getDimensionPixelSize(R.dimen.channel_list_right_margin)

            return playerRightMargin + playerCardsMargin
        }

    /**
     * Width used when the screen is narrower than minSheetWidth, so the sheet then spans the whole
     * screen.
     */
    private val sheetWidth: Int
        get() = screenWidth

    private val playableItem: PlayableItem?
        get() = arguments?.getParcelable(ARG_PLAYABLE_ITEM)

    /**
     * Missing arguments give UNKNOWN. A bundle without the key yields getInt's default of 0, which
     * still goes through VideoQuality.fromCode.
     */
    private val quality: VideoQuality
        get() = (arguments?.getInt(ARG_QUALITY))?.let { VideoQuality.fromCode(it) } ?: VideoQuality.UNKNOWN

    /**
     * requireContext throws if the fragment is not attached.
     */
    private val screenWidth: Int
        get() = DeviceUtils.getScreenWidth(requireContext())

    /**
     * Upper bound of the sheet width and the threshold below which it switches to full width.
     */
    private val minSheetWidth: Int
        get() = resources.getDimensionPixelSize(R.dimen.channel_card_width)

    /**
     * Makes the window transparent and immersive and lets outside touches cancel. It then pins the
     * sheet container to the right, inset by horizontalMargin.
     */
    private fun applyDialogLayout() {

        // The fragment's Dialog; when it is null, every layout step below is skipped.
        val window = dialog

        window?.also { fragmentWindow ->
            fragmentWindow.window?.also {window ->
                window.setBackgroundDrawableResource(R.color.transparent)
                window.applyImmersiveFlags()
            }

            fragmentWindow.setCanceledOnTouchOutside(true)

            // design_bottom_sheet is the Material sheet container, and the cast assumes its params
            // come from a CoordinatorLayout parent.
            fragmentWindow.findViewById<View?>(R.id.design_bottom_sheet)?.also {coordinatorSheet ->
                val layoutParams = (coordinatorSheet.layoutParams as CoordinatorLayout.LayoutParams)
                    .apply {
                        setMargins(0, 0, horizontalMargin, 0)
                        gravity = Gravity.RIGHT
                    }
                // Reassigning the params is what makes the new margins and gravity take effect.
                coordinatorSheet.layoutParams = layoutParams

                layoutSheetWidth(coordinatorSheet)
            }

            // The card is sized the same way as its container so the content fills the sheet.
            binding?.cardView?.also(::layoutSheetWidth)
        }
    }

    // Narrow screens get a full-width, full-height sheet; wider ones a card-wide, wrapped one.
    private fun layoutSheetWidth(view: View) {
        // Example: on a 720 px screen with a 900 px card, fullWidth is true, giving width 720 and
        // MATCH_PARENT height; on a 1920 px screen it gives 900 and WRAP_CONTENT.
        val fullWidth = screenWidth < minSheetWidth
        val width = if (fullWidth) sheetWidth else minSheetWidth
        val height = if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        view.setSizeAndRelayout(width, height)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        applyStyle()
    }

    private fun applyStyle() {
        setStyle(STYLE_NORMAL, R.style.MetadataDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = onCreateViewBinding(ChannelCardBinding.inflate(inflater, container, false))

    override fun onStart() {
        super.onStart()
        // After super.onStart the dialog is shown, so its window and sheet container can be looked
        // up.
        applyDialogLayout()

        try {
            // requireDialog throws when there is no dialog, and the catch below absorbs that.
            val window = requireDialog().window
            window?.setWindowAnimations(R.style.DialogAnimation)
        } catch (exception: Exception) {
            // Without a dialog the animations are skipped
        }
    }

    /**
     * Runs after each content bind. The behavior belongs to the parent of the fragment view, and
     * the cast fails if the view or its parent is null. The sheet opens expanded and skips the
     * collapsed state.
     */
    private fun setupBottomSheet() {
        val bottomSheetBehavior = BottomSheetBehavior.from(view?.parent as View).apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Each call replaces the button listener with one bound to the behavior just fetched.
        binding?.infoBlock?.button?.setOnClickListener { dismissSheet(it, bottomSheetBehavior) }
    }

    private fun dismissSheet(view: View, bottomSheetBehavior: BottomSheetBehavior<View>) {
        bottomSheetBehavior.apply {
            // BottomSheetBehavior only moves to STATE_HIDDEN on a hideable sheet, so the flag is
            // set first.
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        // The field is cleared before the captured action runs, so a dismissal triggered during it
        // finds null.
        dismissAction?.also { dismissAction = null }?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every state the view model emits is routed to handleUiStatus.
        launchAndCollect(viewModel.uiState) { handleUiStatus(it) }

        // Local copies allow the smart cast below, because the getters re-read the arguments on
        // every access.
        val liveChannel = liveChannel
        val liveSchedule = liveSchedule

        // Live content loads only when both channel and schedule are present; factory-built
        // channel instances carry no playable item, so just one load runs.
        if (liveChannel != null && liveSchedule != null) {
            viewModel.loadLiveChannel(
                liveChannel,
                liveSchedule,
                quality,
                audioCodec
            )
        }

        playableItem?.let {
            it.log()
            viewModel.loadPlayableItem(it, quality, audioCodec)
        }
    }

    /**
     * Binds the content of the given [uiStatus]; nothing is shown while loading.
     */
    private fun handleUiStatus(uiStatus: MetadataDialogState) {
        // ShowLoading binds nothing, leaving any earlier content in place.
        when(uiStatus) {
            is MetadataDialogState.LiveContent ->
                showChannel(uiStatus.liveChannel,
                    uiStatus.liveSchedule,
                    uiStatus.qualityType,
                    uiStatus.audioCodecPlayed
                )

            is MetadataDialogState.PlayableContent ->
                showItem(uiStatus.playableItem, uiStatus.qualityType, uiStatus.audioCodecPlayed)

            MetadataDialogState.ShowLoading -> {}
        }
    }

    /**
     * Binds a playable item: title, playback info, a cover from its logo URL (or no cover), the
     * title click, then the expanded sheet.
     */
    private fun showItem(
        playableItem: PlayableItem,
        qualityType: VideoQuality,
        audioCodecPlayed: CodecType?
    ) {
        playableItem.log()
        bindItemTitle(playableItem)
        bindItemInfo(playableItem, qualityType, audioCodecPlayed)

        when {
            playableItem.logoImageUrl.isNullOrEmpty() -> hideCover()
            else -> {
                showCover()
                // Wraps the URL in an anonymous LogoItem whose id is fixed at -1 and ignores
                // writes. A null URL would become an empty string, though this branch needs a
                // non-empty one.
                bindLogo(object: LogoItem {
                    override var id: Long
                        get() = -1L
                        set(value) {}
                    override val logoImageUrl: String get() = playableItem.logoImageUrl ?: ""
                })
            }
        }

        bindItemClick(playableItem)
        setupBottomSheet()
    }

    /**
     * Live counterpart of showItem; bindChannelCover decides the cover's visibility itself.
     */
    private fun showChannel(
        liveChannel: LiveChannel,
        liveSchedule: LiveSchedule,
        qualityType: VideoQuality,
        audioCodecPlayed: CodecType?
    ) {

        liveChannel.log()
        liveSchedule.log()

        bindScheduleTitle(liveSchedule)
        bindChannelInfo(liveChannel, liveSchedule, qualityType, audioCodecPlayed)

        bindChannelCover(liveChannel)

        bindScheduleClick(liveSchedule)
        setupBottomSheet()

    }

    private fun bindScheduleTitle(liveSchedule: LiveSchedule) {
        // Shows the program time with the weekday and without the end time.
        binding?.timeText?.setLiveProgramTime(liveSchedule, showDayWeek = true, showEndTime = false)
    }

    private fun bindItemTitle(playableItem: PlayableItem) {
        binding?.timeText?.setPlayableTitle(playableItem)
    }

    private fun bindChannelInfo(
        liveChannel: LiveChannel,
        liveSchedule: LiveSchedule,
        qualityType: VideoQuality,
        audioCodecPlayed: CodecType?
    ) {
        // Info item clicks come back through onChannelInfoAction into handleAction.
        binding?.playbackInfo?.setView(
            liveChannel,
            false,
            liveSchedule,
            false,
            qualityType,
            audioCodecPlayed,
            ::onChannelInfoAction
        )
    }

    private fun bindItemInfo(
        playableItem: PlayableItem,
        qualityType: VideoQuality,
        audioCodecPlayed: CodecType?
    ) {
        binding?.playbackInfo?.setView(
            playableItem,
            true,
            false,
            qualityType,
            audioCodecPlayed = audioCodecPlayed,
            listener = ::onItemInfoAction
        )
    }

    private fun bindChannelCover(liveChannel: LiveChannel) {
        binding?.coverLayout?.also {coverLayout ->
            when {
                // The cover is hidden only when both the icon and logo URLs are null or empty;
                // either one alone shows it.
                liveChannel.iconImageURL.isNullOrEmpty() && liveChannel.logoImageURL.isNullOrEmpty() ->
                    coverLayout.makeGone()

                else -> {
                    coverLayout.makeVisible()

                    // Pixel size of this dimension, passed to bindLiveChannel as the padding
                    // argument.
                    val padding = coverLayout.resources.getDimensionPixelSize(R.dimen.landscape_fundapolis_dialog_image_height)
                    coverLayout.bindLiveChannel(
                        liveChannel,
                        padding,
                        R.color.metadata_logo_placeholder,
                        R.dimen.metadata_logo_margin
                    )
                    // Tapping the cover tries to open the channel live.
                    coverLayout.setOnClickListener { dismissIfSameChannel(liveChannel) }
                }
            }
        }
    }

    /**
     * Both channel ids are parsed from their pid strings, and the boolean from tryOpenLive decides
     * whether the sheet closes.
     */
    private fun dismissIfSameChannel(liveChannel: LiveChannel) {
        val goForward = LiveScheduleRouter.tryOpenLive(
            ApiStrings.parseIdFromPid(liveChannel.providerChannel),
            ApiStrings.parseIdFromPid(liveChannel.lxdChannel)
        )

        if (goForward) {
            dismiss()
        }
    }

    private fun bindLogo(item: LogoItem) {
        // Uses the same padding, placeholder color and margin as the channel cover.
        val padding = resources.getDimensionPixelSize(R.dimen.landscape_fundapolis_dialog_image_height)
        binding?.coverLayout?.bindLogo(
            item,
            padding,
            R.color.metadata_logo_placeholder,
            R.dimen.metadata_logo_margin
        )
    }

    private fun bindScheduleClick(liveSchedule: LiveSchedule) {
        // Replaces any earlier title listener.
        binding?.nameText?.setOnClickListener {
            onScheduleAction(liveSchedule)
        }
    }

    private fun bindItemClick(playableItem: PlayableItem) {
        binding?.nameText?.setOnClickListener {
            onItemAction(playableItem)
        }
    }

    /**
     * Both info callbacks delegate to handleAction, so live and item info clicks are treated
     * alike.
     */
    private fun onChannelInfoAction(itemClickEvent: ItemClickEvent) = handleAction(itemClickEvent)

    private fun onItemInfoAction(itemClickEvent: ItemClickEvent) = handleAction(itemClickEvent)

    private fun hideCover() {
        // Called without ?. on a nullable view, so makeGone here is an extension on a nullable
        // receiver.
        binding?.coverLayout.makeGone()
    }

    private fun showCover() {
        binding?.coverLayout.makeVisible()
    }

    /**
     * Handles a click on a staff, genre or channel item of the playback info.
     *
     * Staff and genre clicks start a search and dismiss the dialog; a channel click
     * dismisses it only when the live channel could be opened.
     */
    private fun handleAction(action: ItemClickEvent) {
        when(action) {
            is ItemClickEvent.OnStaffItemClicked -> {
                AnalyticsTracker.sendCastSearch ( action.staff, action.contentId )
                // The staff name is wrapped in literal double quotes before the search.
                ExternalBrowser.search("\"${action.staff}\"")
                dismiss()
            }

            is ItemClickEvent.OnGenreItemClicked -> {
                AnalyticsTracker.sendGenreSearch ( action.genre, action.contentId )
                ExternalBrowser.searchGenre(action.genre)
                dismiss()
            }

            is ItemClickEvent.OnChannelItemClicked -> {
                // Unlike the cover click, these ids arrive already parsed in the event.
                val opens = LiveScheduleRouter.tryOpenLive(
                    action.providerChannelId,
                    action.lxdChannelId
                )

                if (opens) {
                    dismiss()
                }
            }
        }
    }

    private fun onScheduleAction(schedule: LiveSchedule) {
        // lifecycleScope is passed along, so work launched in it is cancelled once this fragment
        // is destroyed after dismiss.
        Analytics.openSchedule(
            schedule,
            Breadcrumb(),
            lifecycleScope )
        dismiss()
    }

    private fun onItemAction(item: PlayableItem) {
        val breadcrumb = Breadcrumb()
        // Only the item id and a fresh Breadcrumb are sent before the sheet closes.
        Analytics.openItem( item.id, breadcrumb)
        dismiss()
    }

    /**
     * Assign the given action to be performed when dismissed.
     */
    fun setDismissAction(actionAfterDismiss: (() -> Unit)?) {
        // Replaces any earlier action, and null removes it. It must be set before dismissal, since
        // dismissSheet and onDismiss read it then.
        dismissAction = actionAfterDismiss
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The action runs before the base dismissal. dismissSheet invokes it directly and clears
        // it, so hiding the sheet through the button runs it once.
        dismissAction?.invoke()
        super.onDismiss(dialog)
    }

    companion object {

        /**
         * Bundle keys shared by the factories and the argument getters; both sides must use the
         * same key.
         */
        private const val ARG_QUALITY = "quality"
        private const val ARG_AUDIO_CODEC = "audioCodec"
        private const val ARG_LIVE_CHANNEL = "liveChannel"
        private const val ARG_LIVE_SCHEDULE = "liveSchedule"
        private const val ARG_PLAYABLE_ITEM = "playableItem"

        /**
         * Builds a live-channel sheet. The quality is stored as its code and turned back into a
         * VideoQuality by the quality getter.
         */
        @JvmStatic
        fun newChannelInstance(
            liveSchedule: LiveSchedule,
            liveChannel: LiveChannel,
            audioCodecPlayed: CodecType,
            qualityType: VideoQuality
        ): MetadataDialogFragment {
            return MetadataDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_LIVE_CHANNEL, liveChannel)
                    putParcelable(ARG_LIVE_SCHEDULE, liveSchedule)
                    putParcelable(ARG_AUDIO_CODEC, audioCodecPlayed)
                    putInt(ARG_QUALITY, qualityType.code)
                }
            }
        }

        /**
         * Builds an item sheet with no channel or schedule, so onViewCreated takes only the
         * playable item path.
         */
        @JvmStatic
        fun newItemInstance(
            playableItem: PlayableItem,
            audioCodecPlayed: CodecType,
            qualityType: VideoQuality
        ): MetadataDialogFragment {
            return MetadataDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PLAYABLE_ITEM, playableItem)
                    putParcelable(ARG_AUDIO_CODEC, audioCodecPlayed)
                    putInt(ARG_QUALITY, qualityType.code)
                }
            }
        }
    }

}
