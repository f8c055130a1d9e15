/*
 * Builds the ordered list of action buttons for a live program and binds each one to a
 * ButtonLayout row in a RecyclerView. bindLiveProgram is the entry point. It clears the list,
 * increments bindGeneration and stores the call's state. It then picks a branch by hidden flag,
 * channel mode, user channel map and airing state, and each branch appends ButtonActions and ends
 * in notifyItemsChanged. Two checks finish asynchronously, through advanceTvUseCase and
 * playAuthorizationUseCase, and their callbacks compare a captured generation with bindGeneration
 * so that results from an older bind are dropped. Clicks go to mListener and schedule or toggle
 * changes go to mStatusListener, while the Rec and Subscription views are kept so their labels can
 * change after binding.
 */
package app.livechannel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.common.widgets.recyclerViews.ButtonsRecyclerView
import com.melvero.mca.go.send2tv.toSend2tvMediaType
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.interfaces.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.isTotalBlocked
import app.catalog2.PlayMode
import app.store.button.ButtonAction
import app.playerror.isBlackout
import app.blackout.PlayLiveBlackoutValidator
import app.format.formatWithArgs
import app.resources.getStringWithParams
import app.channel3.makeGone
import app.channel3.makeVisible
import app.di.AppModule2
import app.util.DeviceUtils
import util.log.PayTvLog
import app.config2.GvpConfigFacade
import app.episode.action.IntCallback
import app.episode.action.ScheduleCallback
import app.episode.action.StateListener
import usecase.playlive.LiveAccessChecker
import recording.RecordStatus
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * mContext is used only while constructing, for the inflater and the margin dimension, and is not
 * stored.
 */
internal class LiveButtonsAdapter(
        mContext: Context,
        private val mListener: StateListener,
        private val mStatusListener: ScheduleCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Ordered, duplicate-free list whose index is the adapter position; only addAction inserts
     * into it, and bindLiveProgram clears it on every bind.
     */
    private val actions = mutableListOf<ButtonAction>()
    /**
     * Captured when the Rec row is bound and reset to null on every bind, so a setRecStatus call
     * before that row is bound only stores the status.
     */
    private var recordStatusButton: ButtonLayout? = null
    /**
     * Set when the Subscription row is bound and not reset by bindLiveProgram.
     */
    private var subscriptionButton: ButtonLayout? = null
    private var updateListener: IntCallback? = null
    private var recStatus: RecordStatus? = null
    /**
     * Replaced only by a non-empty list, so an empty or null list on a later bind leaves the
     * previous value in place.
     */
    private var subscriptions: List<Subscription>? = null
    private val buttonMargin = mContext.resources.getDimensionPixelOffset(
            R.dimen.buttons_layout_margin
    )
    /**
     * Decides whether rows get flexbox margins and is passed to the parent's configureLayout.
     */
    private val useFlexbox = DeviceUtils.supportsFlexbox()
    /**
     * When AUTOPLAY, buildLiveButtons calls mListener.onConfirm once the play buttons are built.
     */
    private var autoPlay: PlayMode = PlayMode.NONE
    private val send2tvPair: Send2TVPair by inject()
    private val send2tvPlay: Send2TVPlay by inject()
    private val advanceTvUseCase: IsAdvanceTVServiceEnabledUseCase by inject()
    private val liveChannelUseCase: LiveAccessChecker by inject(AppModule2.playLiveBlackoutKey)

    private val playAuthorizationUseCase: PlayLiveBlackoutValidator by inject()
    /**
     * Needed only for the asynchronous blackout check; when null, a totally blocked schedule never
     * gets a Rec button.
     */
    private var scope: CoroutineScope? = null

    private var user: User? = null

    /**
     * Incremented per bind; async callbacks capture it first, e.g. a callback captured at 3 that
     * arrives after the next bind made it 4 is ignored.
     */
    private var bindGeneration = 0

    /**
     * Stores the status even when no Rec view is bound yet; updateRecordButton then does nothing
     * until the Rec row is bound.
     */
    fun setRecStatus(recStatus: RecordStatus) {
        PayTvLog.d("setRecStatus: $recStatus")
        this.recStatus = recStatus
        updateRecordButton()
    }

    /**
     * Three cases: a null or empty list hides the button, two or more show a generic text, and
     * exactly one puts that subscription's title into the formatted string.
     */
    private fun updateSubscriptionButton() {
        when {
            subscriptions.isNullOrEmpty() -> {
                subscriptionButton?.makeGone()
            }
            // Multiple subs
            subscriptions?.size != 1 -> {
                subscriptionButton?.setTextResourceAndIcon(R.string.card_title_has_subscriptions, 0)
            }
            // Single sub
            else -> {
                // Reached only when size is exactly 1, so index 0 exists.
                subscriptionButton?.setTextAndIcon(
                        text = getStringWithParams(R.string.card_title_has_subscription).formatWithArgs(subscriptions!![0].title),
                        imageResourceId = 0
                )
            }
        }
    }

    /**
     * Rec is considered only for REC or CANCEL. If the schedule's technology is totally blocked,
     * Rec depends on an async authorization. Share is always appended, and repeated calls are
     * harmless because addAction ignores duplicates.
     */
    private fun updateRecordingState(liveSchedule: LiveSchedule, recStatus: RecordStatus) {
        if (recStatus.isRecordAction()) {
            if (!liveSchedule.forbiddenTechnology.isTotalBlocked()) {
                addAction(ButtonAction.Rec)
            } else {
                scope?.let { authorizePlayback(liveSchedule, user, it) }
            }
        }
        addAction(ButtonAction.Share)
    }

    private fun authorizePlayback(
        liveSchedule: LiveSchedule,
        user: User?,
        coroutineScope: CoroutineScope
    ) {
        // Captured before the async check so a result from a superseded bind can be recognised.
        val generation = bindGeneration
        playAuthorizationUseCase.check(
            item = liveSchedule,
            user = user,
            scope = coroutineScope
        ) { playLiveAuthorization ->
            if (generation == bindGeneration && !playLiveAuthorization.isBlackout()) {
                // Appended after any actions already present, then the whole list is refreshed and
                // the new count reported.
                addAction(ButtonAction.Rec)
                notifyItemsChanged()
            }
        }
    }

    private fun showLiveButtons(
            liveSchedule: LiveSchedule,
            liveChannel: LiveChannel,
            showRestartButton: Boolean,
            recStatus: RecordStatus,
            homeZoneStatus: HomeZoneStatus
    ) {
        // Forwards to buildLiveButtons with the user stored by the current bind.
        buildLiveButtons(liveSchedule, liveChannel, showRestartButton, recStatus, homeZoneStatus, user)
    }

    private fun buildLiveButtons(
            liveSchedule: LiveSchedule,
            liveChannel: LiveChannel,
            showRestartButton: Boolean,
            recStatus: RecordStatus,
            homeZoneStatus: HomeZoneStatus,
            user: User?
    ) {
        val canPlay = liveChannelUseCase.canPlay(liveSchedule, liveChannel, user)
        PayTvLog.d("isBlackout: $canPlay")
        // Blackout path: no play or restart buttons, only Rec and Share, and it returns before the
        // autoplay check.
        if (canPlay.isBlackout()) {
            updateRecordingState(liveSchedule, recStatus)
            notifyItemsChanged()
            mStatusListener.onScheduleSelected(liveSchedule, true)
            return
        }

        // A home-zone block replaces PlayLive and Restart with UnlockHomeZone at the front and
        // skips onScheduleSelected.
        if (liveChannel.isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
            addHomeBlockedAction()
        } else {
            // Fixed positions keep play first and restart second even though Rec and Share are
            // appended afterwards; e.g. an empty list becomes [PlayLive, Restart, Rec, Share].
            addAction(ButtonAction.PlayLive, position = 0)
            if (showRestartButton) {
                addAction(ButtonAction.Restart, position = 1)
            }
            mStatusListener.onToggled(false)
            mStatusListener.onScheduleSelected(liveSchedule, false)
        }
        updateRecordingState(liveSchedule, recStatus)
        notifyItemsChanged()
        // Reached after both the home-blocked and the play branch, but not after a blackout.
        if (autoPlay == PlayMode.AUTOPLAY) {
            mListener.onConfirm()
        }
    }

    /**
     * Refreshes every row rather than single items, then reports the new action count to the
     * listener from the current bind.
     */
    private fun notifyItemsChanged() {
        notifyDataSetChanged()
        updateListener?.onCode(actions.size)
    }

    /**
     * Returns true for the rec and cancel status
     */
    private fun RecordStatus.isRecordAction() = when (this) {
        RecordStatus.REC,
        RecordStatus.CANCEL -> true
        else -> false
    }

    /**
     * Sets text, icon and click handler per action. Each click goes to one fixed StateListener
     * callback, so this mapping alone decides which handler an action triggers.
     */
    private fun bindViewHolder(holder: ButtonViewHolder, position: Int) {
        val action = actions[position]
        PayTvLog.d("Actions = $actions. Action to bind = $action")
        when (action) {
            ButtonAction.Share -> {
                holder.button.setTextResourceAndIcon(R.string.recommend_share, R.drawable.ic_info_share_button)
                holder.button.setOnClickListener { mListener.onFlagChanged(false) }
            }
            ButtonAction.Restart -> {
                val resId = when {
                    send2tvPair.isConnected -> R.string.epg_dialog_restart_cast
                    else -> R.string.epg_dialog_restart
                }
                holder.button.setText(resId)
                holder.button.setOnClickListener { mListener.onCancel() }
            }
            ButtonAction.Rec -> {
                holder.button.setOnClickListener { mListener.onDismiss() }
                // Text for Rec is not set here; updateRecordButton derives it from recStatus.
                recordStatusButton = holder.button
                updateRecordButton()
            }
            ButtonAction.PlayChannel -> {
                val resId = when {
                    send2tvPair.isConnected -> R.string.epg_dialog_play_in_tv
                    else -> R.string.epg_dialog_play
                }
                holder.button.setTextResourceAndIcon(resId, R.drawable.ic_play_button)
                holder.button.setOnClickListener { mListener.onConfirm() }
            }
            ButtonAction.PlayLive -> {
                val resId = when {
                    send2tvPair.isConnected -> R.string.epg_dialog_resume_in_tv
                    else -> R.string.epg_dialog_resume
                }
                holder.button.setTextResourceAndIcon(resId, R.drawable.ic_play_button)
                holder.button.setOnClickListener { mListener.onConfirm() }
            }
            ButtonAction.Subscription -> {
                // Text comes from the stored subscriptions, which are set only by a non-empty
                // bindSubscriptions.
                subscriptionButton = holder.button
                updateSubscriptionButton()
                subscriptionButton?.setOnClickListener { mListener.onRetry() }
            }
            ButtonAction.ManageChannels -> {
                holder.button.setTextResourceAndIcon(R.string.menu_manage_channels, 0)
                holder.button.setOnClickListener { mListener.onError() }
            }
            ButtonAction.UnlockHomeZone -> {
                holder.button.setText(R.string.card_title_unlock_homezone)
                holder.button.setOnClickListener { mListener.onClose() }
            }
        }

        holder.button.also { button ->
            if (position == 0 && action.isEnabled) {
                button.setPrimaryButton(true)
            } else {
                button.setPrimaryButton(false)
            }
            button.isEnabled = true
        }

        applyFlexMargins(holder.button)
    }

    /**
     * UNKNOWN adds nothing and does not notify, so the list cleared by bindLiveProgram is not
     * refreshed in the view and no count is reported.
     */
    private fun bindByAiringState(
            liveProgram: LiveSchedule,
            liveChannel: LiveChannel,
            recStatus: RecordStatus,
            homeZoneStatus: HomeZoneStatus
    ) {
        when (liveProgram.getAiringState()) {
            LiveProgramAiringState.ON_NOW -> bindOnNow(liveProgram, liveChannel, recStatus, homeZoneStatus)
            LiveProgramAiringState.UPCOMING -> bindUpcoming(liveProgram, liveChannel, recStatus, homeZoneStatus)
            LiveProgramAiringState.EXPIRED -> bindExpired()
            LiveProgramAiringState.UNKNOWN -> {}
        }
    }

    /**
     * Expired programs get play-channel and share only, with no recording handling.
     */
    private fun bindExpired() {
        addAction(ButtonAction.PlayChannel)
        addAction(ButtonAction.Share)
        notifyItemsChanged()
    }

    /**
     * Existing layout params must already be FlexboxLayoutManager.LayoutParams for the cast; when
     * there are none, wrap-content params are created, and then right and top margins are applied.
     */
    private fun applyFlexMargins(view: View) {
        if (useFlexbox) {
            val params = (if (view.layoutParams != null) view.layoutParams as FlexboxLayoutManager.LayoutParams else null)
                    ?: FlexboxLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            params.rightMargin = buttonMargin
            params.topMargin = buttonMargin
            view.layoutParams = params
        }
    }

    private fun bindSubscriptions(subscriptions: List<Subscription>?) {
        // Subscriptions are stored only when non-empty; the Subscription button is added only
        // then, so the stored list is read only after a non-empty bind.
        if (!subscriptions.isNullOrEmpty()) {
            addAction(ButtonAction.Subscription)
            this.subscriptions = subscriptions
        }
        // Share is added whether or not there are subscriptions, so a non-subscribed channel shows
        // at least one button.
        addAction(ButtonAction.Share)
        notifyItemsChanged()
    }

    /**
     * Used when there is no user, or when the channel map filter rejects the channel.
     */
    private fun bindNoAction() {
        addAction(ButtonAction.Share)
        notifyItemsChanged()
    }

    /**
     * Three exclusive branches. If the channel is already playing on the paired device, only Rec
     * and Share are added. If paired but not playing, the play buttons appear only when isPlayback
     * is true. Otherwise the play buttons always appear. The last two onScheduleUpdated flags are
     * (true, true), (true, false) and (false, false) for these branches.
     */
    private fun handlePlayback(
            liveSchedule: LiveSchedule,
            liveChannel: LiveChannel,
            recStatus: RecordStatus,
            homeZoneStatus: HomeZoneStatus,
            showRestartButton: Boolean
    ) {
        PayTvLog.d("liveChannel? = $liveChannel")
        // Computed once from the paired device type and passed to onScheduleUpdated in every
        // branch.
        val isPlayback = liveChannel?.isPlayback(send2tvPlay.deviceType) ?: false
        when {
            send2tvPlay.oldIsPlayingNow(
                liveSchedule.channelId,
                MediaType.UNKNOWN.toSend2tvMediaType()
            ) -> {
                updateRecordingState(liveSchedule, recStatus)
                notifyItemsChanged()
                mStatusListener.onScheduleUpdated(liveSchedule, isPlayback, true, true)
            }
            send2tvPair.isConnected -> {
                // A paired device that cannot play this channel gets no play buttons, only
                // recording state and Share.
                if (isPlayback) {
                    showLiveButtons(liveSchedule, liveChannel, showRestartButton, recStatus, homeZoneStatus)
                } else {
                    updateRecordingState(liveSchedule, recStatus)
                    notifyItemsChanged()
                }
                mStatusListener.onScheduleUpdated(liveSchedule, isPlayback, true, false)
            }
            else -> {
                showLiveButtons(liveSchedule, liveChannel, showRestartButton, recStatus, homeZoneStatus)
                mStatusListener.onScheduleUpdated(liveSchedule, isPlayback, false, false)
            }
        }
    }

    /**
     * The restart decision arrives through a callback; handlePlayback runs only if no newer bind
     * has happened in between.
     */
    private fun bindOnNow(
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        recStatus: RecordStatus,
        homeZoneStatus: HomeZoneStatus
    ) {
        val generation = bindGeneration
        advanceTvUseCase.invoke(liveChannel, liveSchedule) { showRestartButton ->
            if (generation == bindGeneration) {
                handlePlayback(
                    liveSchedule,
                    liveChannel,
                    recStatus,
                    homeZoneStatus,
                    showRestartButton
                )
            }
        }
    }

    /**
     * No play buttons at all; only recording state and Share.
     */
    private fun bindSubscribedNonPlayable(liveSchedule: LiveSchedule, recStatus: RecordStatus) {
        updateRecordingState(liveSchedule, recStatus)
        notifyItemsChanged()
    }

    /**
     * Relays the parent layout with the current action count, stops the loading animation and sets
     * a label. A status without a mapped string, including null, keeps the previous text, and the
     * button is made visible in every case.
     */
    private fun updateRecordButton() {
        recordStatusButton?.also { button ->
            (button.parent as? ButtonsRecyclerView)?.configureLayout(useFlexbox, actions.size)
            button.stopLoadingAnimation()

            when (recStatus) {
                RecordStatus.REC -> R.string.player_menu_record
                RecordStatus.PENDING_REC -> R.string.epg_rec_status_pending
                RecordStatus.CANCEL -> R.string.player_menu_cancel_recording
                RecordStatus.PENDING_CANCEL -> R.string.player_menu_record_cancelled
                else -> 0
            }.takeIf { it != 0 }?.also(button::setText)

            button.makeVisible()
        }
    }

    /**
     * Duplicates are ignored even when a position is given, so an existing entry is never moved. A
     * given position must lie within 0 to the list size.
     */
    private fun addAction(action: ButtonAction, position: Int? = null) {
        if (!actions.contains(action)) {
            if (position != null) {
                actions.add(position, action)
            } else {
                actions.add(action)
            }
        }
    }

    /**
     * Puts UnlockHomeZone first and tells the status listener the toggle is on.
     */
    private fun addHomeBlockedAction() {
        addAction(ButtonAction.UnlockHomeZone, position = 0)
        mStatusListener.onToggled(true)
    }

    /**
     * Home blocking is checked first, then playback on the paired device, then pairing. Upcoming
     * programs never get PlayLive or Restart, only PlayChannel, and recording state and Share are
     * added in every branch, including the home-blocked one.
     */
    private fun bindUpcoming(
            liveSchedule: LiveSchedule,
            liveChannel: LiveChannel,
            recStatus: RecordStatus,
            homeZoneStatus: HomeZoneStatus
    ) {
        val isPlayback = liveChannel?.isPlayback(send2tvPlay.deviceType) ?: false

        when {
            liveChannel.isHomeBlockingByHomeZoneStatus(homeZoneStatus) -> {
                addHomeBlockedAction()
            }
            send2tvPlay.oldIsPlayingNow(
                    liveSchedule.channelId,
                    MediaType.UNKNOWN.toSend2tvMediaType()
            ) -> {
                // Already playing on the paired device: no play button is added.
                mStatusListener.onScheduleUpdated(liveSchedule, isPlayback, true, true)
            }
            send2tvPair.isConnected -> {
                if (isPlayback) {
                    addAction(ButtonAction.PlayChannel)
                }
                mStatusListener.onScheduleUpdated(liveSchedule, isPlayback, true, false)
            }
            else -> {
                addAction(ButtonAction.PlayChannel)
                mStatusListener.onScheduleUpdated(liveSchedule, isPlayback, false, false)
            }
        }

        updateRecordingState(liveSchedule, recStatus)
        notifyItemsChanged()
    }

    /**
     * Gets the live schedule and channel to build corresponding actions list
     *
     * @param liveProgram Live schedule pointing to currently airing program
     * @param liveChannel Live channel data object related to an specific schedule
     */
    fun bindLiveProgram(
        liveProgram: LiveSchedule,
        liveChannel: LiveChannel,
        subscriptions: List<Subscription>?,
        recStatus: RecordStatus,
        homeZoneStatus: HomeZoneStatus,
        updateButtonListener: IntCallback,
        autoPlay: PlayMode,
        isChannelHidden: Boolean,
        user: User?,
        scope: CoroutineScope?
    ) {
        PayTvLog.d(liveChannel)
        // Clearing and bumping the generation before anything else stops late callbacks from an
        // earlier bind from appending to the new list.
        actions.clear()
        bindGeneration++
        recordStatusButton = null
        this.recStatus = recStatus
        this.updateListener = updateButtonListener
        this.autoPlay = autoPlay
        this.user = user
        this.scope = scope
        // A hidden channel shows only ManageChannels, whatever its mode or airing state.
        if(isChannelHidden){
            addAction(ButtonAction.ManageChannels)
            notifyItemsChanged()
        }else{
            when (liveChannel.mode){
                // Remaining modes use the airing state only when there is a user and, if channel
                // map filtering is on, the channel is valid for that user's map; otherwise only
                // Share is shown.
                LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> bindSubscribedNonPlayable(liveProgram, recStatus)
                LiveChannelMode.NON_SUBSCRIBED ->  bindSubscriptions(subscriptions)
                else -> if (user == null || (GvpConfigFacade.settings.isChannelMapFilterEnabled() && !liveChannel.isValidForUserChannelMap(user.channelMap, user.channelMapFilter)))
                    bindNoAction()
                else bindByAiringState(liveProgram, liveChannel, recStatus, homeZoneStatus)
            }
        }
    }

    /**
     * Returns the button related with recData status
     *
     * @return Record button
     */
    public fun getRecordStatusButton(): View? = recordStatusButton

    override fun getItemCount() = actions.size

    /**
     * Subscription gets view type 1, which is inflated from the primary layout; all other actions
     * use type 0.
     */
    override fun getItemViewType(position: Int) =
            if (actions[position] == ButtonAction.Subscription) 1 else 0

    /**
     * Both holder types bind the same way; only the inflated layout differs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PrimaryButtonViewHolder -> bindViewHolder(holder, position)
            is ButtonViewHolder -> bindViewHolder(holder, position)
        }
    }

    /**
     * Inflated without a parent, so no parent-derived layout params are attached at inflation;
     * applyFlexMargins supplies flexbox params when none are present.
     */
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.sv_live_card_action_primary_item, null, false)
            PrimaryButtonViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.sv_card_action_item, null, false)
            ButtonViewHolder(view)
        }
    }

    /**
     * Both item layouts must contain a ButtonLayout with id card_action, since the primary holder
     * reuses this lookup.
     */
    private open class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: ButtonLayout = itemView.findViewById(R.id.card_action)
    }

    private class PrimaryButtonViewHolder(itemView: View) : ButtonViewHolder(itemView)
}
