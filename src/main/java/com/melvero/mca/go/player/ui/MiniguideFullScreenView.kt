/*
 * Shows the player's full-screen mini guide: a channel logo, a title line, a subtitle or channel
 * line, action buttons, and a popover for choosing audio and subtitle tracks. The player drives it
 * through PlayerListener callbacks. showPlayable handles non-live items itself and passes live
 * ones to showLiveInfo, and both then set share and info button visibility from config, recording
 * state and the stored connection flag. setLifeCycleOwner must be called for that flag to ever
 * become true, so until then the info button stays hidden. setAudioSubtitleTracks rebuilds the
 * popover, and audioMenuOpen follows whether it is showing.
 */
package com.melvero.mca.go.player.ui

import app.actions.PopoverData
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import banner.LiveScheduleRouter
import callbacks.ConsumeTouchListener
import app.catalog5.ApiStrings
import app.player5.isDolbyAtmos
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonView
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import app.config2.GvpConfigFacade
import connection.ActiveConnectionGetter
import player.content.ContentType2 as ContentType
import app.ui.binding.ChannelListItemBinding
import app.util.DeviceUtils
import app.playback8.isDownloadedItem
import app.playback.events.PlaybackEvents
import app.format.formatWithArgs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.player.ui.PlayerListener
import util.log.PayTvLog
import app.network.ConnectionType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.actions.model.PopoverItemListener
import app.actions.model.PopoverItemType
import app.actions.model.PopoverView
import app.channel.store.ChannelCatalogManager
import app.resources.getString
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setLiveProgramName
import app.channel3.setPlayableTitle
import app.channel3.setWidth

/**
 * Inflates its own row layout into itself, then shows or hides parts of it as playback state
 * changes. The view must be told about a lifecycle owner through setLifeCycleOwner before
 * connection-dependent buttons can appear.
 */
class MiniguideFullScreenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PlayerListener, KoinComponent {

    companion object

    /**
     * Inflated with this view as parent and attached, so the layout's views become children of
     * this LinearLayout. Every lazy lookup below just returns a field of this binding.
     */
    private val binding: ChannelListItemBinding =
        ChannelListItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * These lazy views are all resolved on first use, and most are first touched from init through
     * applyTextSizes and setupClickListeners.
     */
    private val mainLayout by lazy { findMainLayout() }
    private val channelImageViewLayout by lazy { findChannelLayout() }
    private val channelImageView by lazy { findChannelImage() }
    private val infoChannel by lazy { findChannelLinearLayout() }
    private val titleText by lazy { findTitleText() }
    private val descriptionText by lazy { findDescriptionText() }

    private val layoutActions by lazy { findActionsLayout() }
    private val playerAudioSubtitlesImageButton by lazy { findPlayerAudioSubtitlesButton() }
    /**
     * One popover per view. Its items are cleared and refilled only in setAudioSubtitleTracks, and
     * clearActionPanel only dismisses it.
     */
    private val actionPanel: PopoverView = PopoverView(context)

    private val playerShareImageButton by lazy { findPlayerShareButton() }
    private val playerInfoImageButton by lazy { findPlayerInfoButton() }
    private val playerControlsVolumeControlImageButton by lazy { findVolumeControlButton() }
    private val s2tvButton by lazy { findS2tvButton() }
    private val closeVideoImageButton by lazy { findCloseVideoButton() }
    /**
     * True only after the audio/subtitle button opened a popover that had at least one item. It is
     * reset by item selection and by dismissal.
     */
    private var audioMenuOpen = false
    /**
     * Written by the collector in observeNetworkConnection and read only by updateInfoButton. A
     * connection change therefore shows up only at the next showPlayable or showLiveInfo call.
     */
    private var connected = false

    init {
        // No auto-dismiss behaviours
        actionPanel.setAutoDismiss(false)

        applyTextSizes()
        setOnTouchListener(ConsumeTouchListener())
        setupClickListeners()

    }

    private fun setupClickListeners() {
        closeVideoImageButton.setOnClickListener { PlaybackEvents.sendPause() }
        playerAudioSubtitlesImageButton.setOnClickListener(::onAudioSubtitlesClick)
        playerShareImageButton.setOnClickListener(::onShareClick)
        playerInfoImageButton.setOnClickListener(::onInfoClick)

        // Forwards the chosen track item to PlaybackEvents, then marks the menu closed so
        // isAudioMenuOpen reports false right away.
        actionPanel.setItemClickListener(object : PopoverItemListener {
            override fun onItemClick(view: PopoverView?, item: PopoverData?) {
                PayTvLog.debug(
                    "MiniguideFullScreenView",
                    "Popover item selected: ${item?.getTitle()} (id=${item?.getPopoverId()})"
                )
                PlaybackEvents.sendActionItemSelected(item)
                audioMenuOpen = false
                refreshOverlay()
            }

        })

        // Also clears the flag when the popover closes without a selection, keeping
        // isAudioMenuOpen in step with what is on screen.
        actionPanel.setOnDismissListener {
            PayTvLog.debug("MiniguideFullScreenView", "Popover dismissed")
            audioMenuOpen = false
            refreshOverlay()
        }

        playerControlsVolumeControlImageButton.setOnClickListener(
        )
        {
            PayTvLog.debug("MiniguideFullScreenView", "Volume control clicked")
            PlaybackEvents.sendPreviousChannel()
        }
    }


    /**
     * Has three paths. A guide fake channel switches to onResume and returns early, which skips
     * the share, info and S2TV updates at the end. A live item goes through showLiveInfo, which
     * sets both buttons for a non-recording item, and then the trailing updates here overwrite
     * them using this item's own recording state.
     */
    override fun showPlayable(playableItem: PlayableItem?) {
        PayTvLog.debug("MiniguideFullScreenView", "showPlayable(${playableItem.log()})")

        if (playableItem != null && playableItem.isGuideTVFakeChannel()) {
            onResume()
            return
        } else if (playableItem != null && playableItem.isLive)
        {
            showLiveInfo(playableItem.liveSchedule, playableItem.lineUpItem)
        } else
        {
            infoChannel.makeVisible()
            // A null item gives a null URL, which counts as empty, so the logo area is removed
            // instead of loaded.
            if (!playableItem?.logoImageUrl.isNullOrEmpty()) {
                channelImageViewLayout.makeVisible()
                channelImageView.loadLogo(
                    PlayableItemLogo(playableItem),
                    ImageView.ScaleType.FIT_CENTER
                )

            } else {
                channelImageViewLayout.makeGone()
            }
            titleText.setPlayableTitle(playableItem)
            // A subtitle limits the title to one line and shows the description beneath it.
            // Without one, the title may use two lines and the description is removed.
            if (playableItem?.miniguideSubtitle() != null) {
                titleText.maxLines = 1
                descriptionText.makeVisible()
                descriptionText.text = playableItem.miniguideSubtitle()
            } else
            {
                titleText.maxLines = 2
                descriptionText.makeGone()
            }
        }
        // A null item is treated as neither a recording nor a download.
        val isRecording = playableItem?.isRecording == true
        val isDownloadContent = playableItem?.isDownloadedItem ?: false
        updateShareButton(isRecording)
        updateInfoButton(isRecording)
        // Only acts for downloaded content. For anything else the S2TV button is left as it is.
        hideS2tvIfDownload(isDownloadContent)
    }


    /**
     * For a guide fake channel this only calls onResume, yet it still falls through to the share
     * and info updates at the end.
     */
    override fun showLiveInfo(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?) {
        PayTvLog.debug("MiniguideFullScreenView", "showLiveInfo(${liveSchedule.log()}, ${lineUpItem.log()})")
        val channel = lineUpItem?.liveChannel
        // A null channel is not a fake channel, so it takes the else branch: the logo area is
        // shown and the description is removed.
        if (channel != null  && channel.isGuideTVFakeChannel()) {
            onResume()
        } else
        {
            infoChannel.makeVisible()
            titleText.setLiveProgramName(liveSchedule)
            channelImageViewLayout.makeVisible()
            channelImageView.setChannel(channel, ImageView.ScaleType.FIT_CENTER)
            if (channel == null) {
                titleText.maxLines = 2
                descriptionText.makeGone()
            } else
            {
                titleText.maxLines = 1
                // Either id may be -1 when its source string is null or empty.
                val providerChannelId = parseChannelId(channel.providerChannel)
                val lxdChannelId = parseChannelId(channel.lxdChannel)
                val channelCatalog = getKoin().get<ChannelCatalogManager>()

                // Opening is offered only if at least one id parsed and the catalog knows either
                // one. For example, an empty provider string gives -1, while a known lxd id of 42
                // still selects the clickable branch.
                if ((providerChannelId != -1L || lxdChannelId != -1L) &&
                    (channelCatalog.hasChannel(providerChannelId) || channelCatalog.hasChannel(lxdChannelId)))
                {
                    // Passing true highlights the channel title, marking it as a link.
                    descriptionText.text = buildChannelText(channel, true)
                    titleText.maxLines = 1
                    descriptionText.makeVisible()
                    // The description and the logo open the same channel. openChannel prefers the
                    // provider id over the lxd id.
                    descriptionText.setOnClickListener { view ->
                        onChannelClick(
                            providerChannelId,
                            lxdChannelId,
                            view
                        )
                    }
                    channelImageView.setOnClickListener { view ->
                        onLogoClick(
                            providerChannelId,
                            lxdChannelId,
                            view
                        )
                    }
                } else
                {
                    // No-op listeners replace any open-channel listeners left from an earlier
                    // channel. isClickable is cleared afterwards because Android's
                    // setOnClickListener makes a view clickable again.
                    descriptionText.setOnClickListener(::ignoreClick)
                    descriptionText.isClickable = false
                    channelImageView.setOnClickListener(::ignoreChannelClick)
                    channelImageView.isClickable = false
                    descriptionText.text = buildChannelText(channel, false)
                    titleText.maxLines = 1
                    descriptionText.makeVisible()
                }
            }
        }
        // Live content is always treated as non-recording for the share and info buttons.
        updateShareButton(false)
        updateInfoButton(false)
    }

    override fun showControls() {
        PayTvLog.debug("MiniguideFullScreenView", "showControls() -> showing actions")
        layoutActions.makeInvisible()
    }

    /**
     * Both observations run in the owner's lifecycleScope, so they stop when that scope is
     * cancelled. Each call starts another connection collector.
     */
    fun setLifeCycleOwner(liveCycleOwner: LifecycleOwner) {
        s2tvButton.startObserving(liveCycleOwner)
        observeNetworkConnection(liveCycleOwner)
    }

    private fun observeNetworkConnection(liveCycleOwner: LifecycleOwner) {
        liveCycleOwner.lifecycleScope.launch {
            get<ActiveConnectionGetter>().getActiveConnections()
                .collect {
                    // Any connection type except NO_CONNECTED_TYPE counts as connected. Only the
                    // flag is stored here; no button is updated.
                    connected = (it != ConnectionType.NO_CONNECTED_TYPE)
                    PayTvLog.debug(
                        "MiniguideFullScreenView",
                        "updateShareButton() - ${GvpConfigFacade.isInfoButtonEnabled()} | $connected | $it "
                    )
                }
        }
    }

    override fun hideControls() {
    }

    override fun onPlayStart() {
        this.makeVisible()
        requestLayout()
    }

    /**
     * Hides the whole overlay and closes any open track popover along with it.
     */
    override fun onPlayStop() {
        this.makeGone()
        actionPanel.dismiss()
    }

    /**
     * Makes the info and logo areas INVISIBLE rather than GONE, so the row keeps its layout while
     * their content is hidden.
     */
    override fun onResume() {
        this.makeVisible()
        infoChannel.makeInvisible()
        channelImageViewLayout.makeInvisible()
    }

    override fun onPause() {
    }


    /**
     * Redirects listeners to the inner main layout, so a click handler set from outside reacts to
     * that layout, not to this container.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        mainLayout.setOnClickListener(onClickListener)
    }

    fun showVolumeControl() {
        playerControlsVolumeControlImageButton.makeVisible()
    }

    fun hideVolumeControl() {
        playerControlsVolumeControlImageButton.makeGone()
    }
    /**
     * Gives callers the actions container itself, for example to position or animate it.
     */
    fun getActionsView(): View = layoutActions

    fun showActions() {
        PayTvLog.debug("MiniguideFullScreenView", "showActions()")
        layoutActions.makeVisible()
    }

    /**
     * An empty popover is never shown, and the flag is set to false in that case.
     */
    private fun onAudioSubtitlesClick(v: View) {
        PayTvLog.debug("MiniguideFullScreenView", "onAudioSubtitlesClick()")

        // If there are items, show; otherwise mark the menu closed
        audioMenuOpen = if (actionPanel.countItems() > 0) {
            actionPanel.show(v)
            true
        } else {
            false
        }
        refreshOverlay()
    }

    private fun onShareClick(v: View) {
        PayTvLog.debug("MiniguideFullScreenView", "onShareClick()")
        PlaybackEvents.sendShowSettings()
        refreshOverlay()
    }

    private fun onInfoClick(v: View) {
        PayTvLog.debug("MiniguideFullScreenView", "onInfoClick()")
        PlaybackEvents.sendNextChannel()
        refreshOverlay()
    }

    /**
     * Returns -1 as the "no id" value for null or empty strings; other strings are parsed by
     * ApiStrings.parseIdFromPid.
     */
    private fun parseChannelId(pidChannelString: String?): Long =
        if (!pidChannelString.isNullOrEmpty()) ApiStrings.parseIdFromPid(pidChannelString) else -1L

    /**
     * Builds the label, then " title ", then "(dial)". For a channel titled "News" on dial 5, the
     * result is the label followed by " News (5)". When the channel is valid, colour and bold
     * spans cover the title, including its surrounding spaces.
     */
    private fun buildChannelText(channel: LiveChannel, isValidChannel: Boolean): SpannableStringBuilder {
        val text = SpannableStringBuilder()
        text.append(SpannableString(getString(R.string.text_channelId)))
        val channelNSpannable = SpannableString(" ${channel.channelTitle} ")
        if (isValidChannel) {
            channelNSpannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.mca_1
                    )
                ),
                0,
                channelNSpannable.length,
                0
            )
            channelNSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, channelNSpannable.length, 0)
        }
        text.append(channelNSpannable)
        text.append(SpannableString("(${channel.dial})"))

        return text
    }


    fun updateVolumeIcon(isMuted: Boolean) {
        PayTvLog.debug("MiniguideFullScreenView", "updateVolumeIcon(isMuted=$isMuted)")
        // Picks the mute icon when muted and the normal volume icon otherwise.
        val icon = if (isMuted) R.drawable.ic_player_volume_mute else R.drawable.ic_player_volume
        playerControlsVolumeControlImageButton
            .setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    icon,
                    null
                )
            )
    }

    /**
     * Live modes show the logo area and VOD modes remove it. Any other value, including null, is
     * only logged and leaves the logo area unchanged.
     */
    override fun setPlayerMode(playerMode: ContentType?) {
        when (playerMode) {
            ContentType.LIVE, ContentType.LIVE_ADVANCED_TV -> channelImageViewLayout.makeVisible()

            ContentType.VOD_DTP, ContentType.VOD -> channelImageViewLayout.makeGone()
            else -> PayTvLog.debug("ItemPlayerLogo", "setPlayerMode switch FAILED $playerMode")
        }
    }

    /**
     * The button is offered only when at least one list has two or more entries. With two audio
     * tracks and one subtitle the popover is rebuilt; with one of each the button is hidden and
     * the method returns early.
     */
    fun setAudioSubtitleTracks(
        audioCodecIsDolby :Boolean,
        audioCodeTrackSelected: String?,
        audioCodecTypeSelected: CodecType?,
        audioActionItemList: List<PopoverData?>?,
        subtitleCodeTrackSelected: String?,
        subtitleActionItemList: List<PopoverData?>?
    ) {
        PayTvLog.debug(
            "MiniguideFullScreenView",
            "setAudioSubtitleTracks(audioCount=${audioActionItemList?.size ?: 0}, subtitleCount=${subtitleActionItemList?.size ?: 0})"
        )
        if ((audioActionItemList?.size ?: 0) <= 1 && (subtitleActionItemList?.size ?: 0) <= 1) {
            playerAudioSubtitlesImageButton.makeGone()
            return
        }

        playerAudioSubtitlesImageButton.makeVisible()
        // Clearing first keeps headers and items from piling up across repeated calls.
        actionPanel.clearItems()

        // Audio is added before subtitles, so its header and items come first in the popover.
        val hasAudio = populateAudioOptions(audioCodecIsDolby,audioActionItemList, audioCodeTrackSelected, audioCodecTypeSelected)
        val hasSubtitles = populateSubtitleOptions(subtitleActionItemList, subtitleCodeTrackSelected)

        updateAudioSubtitlesButton(hasSubtitles, hasAudio)
    }


    /**
     * Only closes the popover. The items stay until the next setAudioSubtitleTracks call.
     */
    fun clearActionPanel() {
        PayTvLog.debug("MiniguideFullScreenView", "clearActionPanel()")
        actionPanel.dismiss()
    }

    private fun refreshOverlay() {
        PlaybackEvents.sendRetry()
    }

    private fun findMainLayout(): LinearLayout {
        return binding.channelLayout
    }

    private fun findActionsLayout(): LinearLayout {
        return binding.detailsLayout
    }

    private fun findTitleText(): DecoratorTextView {
        return binding.textView
    }

    private fun findDescriptionText(): DecoratorTextView {
        return binding.textView2
    }

    private fun findChannelImage(): ChannelImageView {
        return binding.channelImage
    }

    private fun findChannelLayout(): LinearLayout {
        return binding.channelInfo
    }

    private fun findS2tvButton(): Send2TVButtonView {
        return binding.send2TvButton
    }

    private fun findChannelLinearLayout(): LinearLayout {
        return binding.viewLayout
    }

    private fun findCloseVideoButton(): AppCompatImageButton {
        return binding.channelButton
    }

    private fun findPlayerAudioSubtitlesButton(): AppCompatImageButton {
        return binding.shareButton
    }

    private fun findVolumeControlButton(): AppCompatImageButton {
        return binding.iconButton
    }

    private fun findPlayerInfoButton(): AppCompatImageButton {
        return binding.fullscreenButton
    }

    private fun findPlayerShareButton(): AppCompatImageButton {
        return binding.playButton
    }

    private fun updateShareButton(isRecording: Boolean) {
        // Shown only when sharing is enabled in config and the item is not a recording.
        if (GvpConfigFacade.isShareEnabled() && !isRecording)
            playerShareImageButton.makeVisible()
        else
            playerShareImageButton.makeGone()
    }

    private fun updateInfoButton(isRecording: Boolean) {
        PayTvLog.debug(
            "MiniguideFullScreenView",
            "updateInfoButton() | $connected"
        )
        // Also needs the connected flag, which is false until the connection collector reports a
        // connected type.
        if (GvpConfigFacade.isInfoButtonEnabled() && !isRecording && connected)
            playerInfoImageButton.makeVisible()
        else
            playerInfoImageButton.makeGone()
    }

    private fun hideS2tvIfDownload(isDownloadContent: Boolean) {
        PayTvLog.debug(
            "MiniguideFullScreenView",
            "hideS2tvIfDownload(isDownloadContent=$isDownloadContent)"
        )
        if (isDownloadContent) {
            // Stops the button's observation before hiding it.
            s2tvButton.stopObserving()
            s2tvButton.hideButton()
        }
    }

    /**
     * Lets callers check whether the track popover is currently open.
     */
    fun isAudioMenuOpen(): Boolean = audioMenuOpen

    private fun applyTextSizes() {
        // Both text views get 40% of the screen width at construction time. On a 1080-pixel-wide
        // screen that is 432 pixels, and the value is not recomputed later.
        val width = (DeviceUtils.getScreenWidth(context) * 0.4).roundToInt()
        titleText.setWidth(width)
        descriptionText.setWidth(width)
    }


    private fun onLogoClick(providerChannelId: Long, lxdChannelId: Long, v: View) {
        openChannel(providerChannelId, lxdChannelId)
    }

    /**
     * Prefers the provider id. If both ids are -1, nothing is opened.
     */
    private fun openChannel(providerChannelId: Long, lxdChannelId: Long) {
        if (providerChannelId != -1L) {
            LiveScheduleRouter.openChannel(providerChannelId)
        } else if (lxdChannelId != -1L) {
            LiveScheduleRouter.openChannel(lxdChannelId)
        }
    }

    private fun onChannelClick(providerChannelId: Long, lxdChannelId: Long, v: View) {
        openChannel(providerChannelId, lxdChannelId)
    }


    // Channels that cannot be opened swallow logo clicks
    private fun ignoreChannelClick(view: View) {
    }

    // Channels that cannot be opened swallow description clicks
    private fun ignoreClick(view: View) {
    }

    /**
     * Adapts a PlayableItem to LogoItem for logo loading. A null item yields an empty URL, the id
     * is always -1, and assignments to the id are ignored.
     */
    class PlayableItemLogo(private val information: PlayableItem?) : LogoItem {
        override val logoImageUrl: String
            get() {
                return information?.logoImageUrl ?: ""
            }

        override var id: Long
            get() {
                return -1L
            }
            set(id) {

            }
    }

    /**
     * Returns true only when a non-empty audio list was added. With a Dolby codec, the header uses
     * the formatted audio label.
     */
    private fun populateAudioOptions(
        audioCodecIsDolby :Boolean,
        audioActionItemList: List<PopoverData?>?,
        audioCodeTrackSelected: String?,
        audioCodecTypeSelected: CodecType?,

    ): Boolean {
        var addedAudioOptions = false
        if (!audioActionItemList.isNullOrEmpty()) {
            addedAudioOptions = true
            val title = if (audioCodecIsDolby)
                formatWithArgs(getString(R.string.label_audio_format), getString(R.string.label_audio))
            else getString(R.string.label_audio)
            actionPanel.addHeader(title)

            audioActionItemList.forEach { actionPanel.addItem(it) }

            // Trimming with it <= ' ' drops spaces and control characters, so a blank code such as
            // "  " counts as no selection and falls to the first-item branch.
            if (audioCodeTrackSelected != null && audioCodeTrackSelected.trim { it <= ' ' }.isNotEmpty()) {
                if (audioCodecTypeSelected?.isDolbyAtmos() == true) {
                    val dolbyTitleResource =
                        getString(R.string.label_audio_selector_mode).replace(Regex("%\\d+\\$?s\\s*"), "").trim()
                    // Matches an item whose content equals the selected code, ignoring case, and
                    // whose title starts with that prefix. If no item matches, a null title is
                    // passed to selectByTitle.
                    val selectedItem = audioActionItemList.firstOrNull { item ->
                        item?.getContent().equals(audioCodeTrackSelected, ignoreCase = true) && item != null &&
                            item.getTitle()?.startsWith(dolbyTitleResource, ignoreCase = true) == true
                    }
                    actionPanel.selectByTitle(selectedItem?.getTitle(), PopoverItemType.TYPE_AUDIO)
                } else {
                    actionPanel.selectByValue(audioCodeTrackSelected, PopoverItemType.TYPE_AUDIO)
                }
            } else {
                // With no selected code, the first audio item is selected by its popover id, or by
                // -1 if that first entry is null.
                actionPanel.selectById(
                    audioActionItemList[0]?.getPopoverId() ?: -1L,
                    PopoverItemType.TYPE_AUDIO
                )
            }
        }

        return addedAudioOptions
    }

    private fun populateSubtitleOptions(
        subtitleActionItemList: List<PopoverData?>?,
        subtitleCodeTrackSelected: String?
    ): Boolean {
        var addedSubtitleOptions = false
        // Returns true only when a non-empty subtitle list was added under its own header.
        if (!subtitleActionItemList.isNullOrEmpty()) {
            addedSubtitleOptions = true
            actionPanel
                .addHeader(getString(R.string.label_subtitles))
            PayTvLog.debug(
                "MiniguideFullScreenView",
                "populateSubtitleOptions(count=${subtitleActionItemList.size})"
            )

            subtitleActionItemList.forEach { action ->
                actionPanel.addItem(action)
            }
        }
        // Marks the subtitle entry whose value equals the selected subtitle code.
        actionPanel.selectByValue(subtitleCodeTrackSelected, PopoverItemType.TYPE_SUBTITLE)

        return addedSubtitleOptions
    }

    /**
     * Resets the button icon each time. Visibility is only ever set to VISIBLE here, never hidden.
     */
    private fun updateAudioSubtitlesButton(hasSubtitles: Boolean, hasAudios: Boolean) {
        playerAudioSubtitlesImageButton
            .setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_player_audio_subtitles
                )
            )
        if (hasSubtitles || hasAudios) {
            playerAudioSubtitlesImageButton.visibility = View.VISIBLE
        }
    }
}
