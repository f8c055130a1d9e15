/*
 * Handles play requests, whether called directly or delivered as a PlayEvent on the default
 * EventBus, and routes them through the attached activity. onPlay checks the secure-player
 * preference, logs the request and sends live or VoD analytics according to the item kind. When
 * analytics were sent, a lifecycle coroutine checks the Send2TV pairing and set-top-box playback
 * state before handing the item to activity.playItem; otherwise the activity is sent to login.
 * attachActivity must run before onPlay, and unregister only detaches while the given activity is
 * still the attached one.
 */
package app.activity

import app.alert.AlertHelper
import app.analytics2.Breadcrumb
import app.catalog5.ApiStrings
import app.channel.EpgRepository
import app.di3.Qualifiers.ioDispatcherQualifier as IoDispatcherQualifier
import app.events.PlayEvent
import app.inject.BaseActivity
import app.schedule.LiveScheduleRepository
import app.security.isNotNull
import app.session4.AppPreferences
import analytics.browse.AnalyticsTracker
import androidx.lifecycle.lifecycleScope
import arrow.core.None
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.toGVPItemType
import com.melvero.mca.go.send2tv.toGVPMediaType
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.go.send2tv.utils.play.isChromeCast
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.ItemType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog

class ActivityPlayerDelegate(
    private val send2TVPlay: Send2TVPlay,
    private val send2TVPair: Send2TVPair,
) : KoinComponent {

    /**
     * onPlay and every private helper read this, so attachActivity must run before them;
     * unregister guards it with isInitialized.
     */
    private lateinit var activity: BaseActivity
    /**
     * Stored by onPlay for the analytics coroutines, which read these fields when they run rather
     * than the values passed to onPlay.
     */
    private var playableItem: PlayableItem? = null
    private var breadcrumb: Breadcrumb? = null

    /**
     * A later activity replaces the reference while the single EventBus registration is kept; the
     * isRegistered check stops EventBus from rejecting a second register call.
     */
    fun attachActivity(activity: BaseActivity) {
        this.activity = activity

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun isSend2TVConnected(): Boolean = send2TVPair.isConnected

    /**
     * Main content is hidden on every call, but nothing else happens while the player is already
     * visible. Example: a live item with id 42 and an active session sends analytics and goes to
     * the Send2TV check, while a VoD item with no session and no downloadItemInfo goes to
     * showPlayerFragment.
     */
    fun onPlay(item: PlayableItem, disableLaunch: Boolean, breadcrumb: Breadcrumb) {
        activity.isMainContentVisible(isShow = false)

        if (!activity.isPlayerVisible()) {
            playableItem = item
            this.breadcrumb = breadcrumb

            // The item and breadcrumb are already stored when an insecure player stops the session
            // and returns.
            val isSecure = AppPreferences.instance.isPlayerSecure()

            if (!isSecure) {
                showFallbackView()
                return
            }

            PayTvLog.instance.listener {
                feature = "ActivityPlayerDelegate"
                action = "onPlay"
                param("id", item.id)
                param("itemType", item.itemType)
                param("mediaType", item.mediaType)
                param("trackId", breadcrumb.trackId)
                param("uxReference", breadcrumb.uxReference)
                log()
            }

            // The Send2TV check is suspending, so it runs on the activity's lifecycleScope and is
            // cancelled with that lifecycle.
            if (sendPlayAnalyticsIfNeeded(item)) {
                activity.lifecycleScope.launch {
                    checkSend2TVStatusAndShowPlayerFragment(item, disableLaunch, breadcrumb)
                }
            } else {
                showPlayerFragment()
            }
        }
    }

    /**
     * Delivered on the main thread, matching the activity calls that onPlay makes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayEvent) {
        PayTvLog.instance.listener {
            feature = "ActivityPlayerDelegate"
            action = "eventPlay"
            param("item", event.item)
            log()
        }

        onPlay(event.item, event.disableLaunch, event.breadcrumb)
    }

    /**
     * Can be called repeatedly or before attachActivity. It only unregisters when registered and still serving
     * [from] (not the screen in front that took it over).
     */
    fun unregister(from: BaseActivity) {
        if (::activity.isInitialized && activity === from && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Used when the set-top box reports no pid; the id is then parsed from this value.
     */
    private fun noIdValue() = "-1"

    private fun isActivityAvailable() = activity.hasActiveSession()

    /**
     * Returns true only when an analytics event was dispatched, and onPlay uses that to choose
     * between the Send2TV path and the login redirect. Live and recording items with id 0 or -1
     * fall through to false. For example, a recording with id -1 and an active session returns
     * false, while a VoD item without a session still counts when it has downloadItemInfo.
     */
    private fun sendPlayAnalyticsIfNeeded(item: PlayableItem): Boolean {
        return when {

            // Skip channels without a valid id
            item.isLive && isActivityAvailable() && item.id != 0L && item.id != -1L -> {
                sendPlayLiveAnalytics()
                true
            }

            item.isVoD
                    && (isActivityAvailable() || (!isActivityAvailable() && item.downloadItemInfo.isNotNull())) -> {
                sendPlayVodAnalytics()
                true
            }

            // Skip recordings without a valid id
            item.isRecording && isActivityAvailable() && item.id != 0L && item.id != -1L -> {
                sendPlayVodAnalytics()
                true
            }

            else -> false
        }
    }

    /**
     * Fetches the channel and then its current program one after the other on the IO dispatcher,
     * both keyed by the stored item's id. Nothing is sent if playableItem is null.
     */
    private fun sendPlayLiveAnalytics() {
        activity.lifecycleScope.launch {
            playableItem?.let {
                val channelId = it.id

                val currentChannel = withContext(get<CoroutineDispatcher>(IoDispatcherQualifier)) {
                    get<EpgRepository>().getLiveChannel(channelId)
                }

                val schedule = withContext(get<CoroutineDispatcher>(IoDispatcherQualifier)) {
                    get<LiveScheduleRepository>().getCurrentProgram(channelId)
                }

                AnalyticsTracker.sendLiveEvent(
                    currentChannel,
                    schedule,
                    breadcrumb?.eventType,
                    -1,
                    AnalyticsContentType.UNKNOWN
                )
            }
        }
    }

    /**
     * Uses the stored playableItem and breadcrumb event type, not the item that onPlay received.
     */
    private fun sendPlayVodAnalytics() {
        activity.lifecycleScope.launch {
            AnalyticsTracker.sendPlayableEvent(playableItem, breadcrumb?.eventType)
        }
    }

    /**
     * Reached when the player is not secure; it stops the activity's session.
     */
    private fun showFallbackView() {
        activity.stopSession()
    }

    /**
     * Reached when no analytics event was sent; it redirects to login.
     */
    private fun showPlayerFragment() {
        activity.redirectToLogin()
    }

    /**
     * Every branch of the Send2TV check except the cannot-launch alert ends here.
     */
    private fun launchPlayer(item: PlayableItem, disableLaunch: Boolean, breadcrumb: Breadcrumb) {
        activity.playItem(item, disableLaunch, breadcrumb)
    }

    /**
     * Checks run in order: a paired device that cannot play the item gets an alert and no launch.
     * An active, PIN-checked set-top-box playback triggers a comparison with that content. Any
     * other state launches directly.
     */
    private suspend fun checkSend2TVStatusAndShowPlayerFragment(
        item: PlayableItem,
        disableLaunch: Boolean,
        breadcrumb: Breadcrumb
    ) {
        PayTvLog.instance.listener {
            feature = "ActivityPlayerDelegate"
            action = "checkSend2TVStatusAndShowPlayerFragment"
            param("item", item.log())
            log()
        }

        val launchError = R.string.send2tv_cannot_launch_from_mobile

        when {

            // Check if playing this item from the mobile device is allowed
            send2TVPair.isConnected && !item.isPlayback(send2TVPlay.deviceType) -> {
                PayTvLog.instance.listener {
                    feature = "ActivityPlayerDelegate"
                    action = "checkSend2TVStatusAndShowPlayerFragment:!isPlayback"
                    param("deviceType", send2TVPlay.deviceType)
                    log()
                }
                AlertHelper.showMessage(activity, launchError)
            }

            // Check if there is an item playing in the STB
            send2TVPlay.isPlaybackActive() && send2TVPlay.isPinChecked -> {

                PayTvLog.instance.listener {
                    feature = "ActivityPlayerDelegate"
                    action = "checkSend2TVStatusAndShowPlayerFragment:isPlaybackActive"
                    log()
                }

                // Check if the item playing in the STB is the same item that the user wants to play
                when (val result = send2TVPlay.getSend2TVContent()) {

                    None -> {
                        PayTvLog.instance.listener {
                            feature = "ActivityPlayerDelegate"
                            action = "checkSend2TVStatusAndShowPlayerFragment:getSend2TVContent:Success"
                            log()
                        }

                        launchPlayer(item, disableLaunch, breadcrumb)
                    }

                    is Some -> {
                        PayTvLog.instance.listener {
                            feature = "ActivityPlayerDelegate"
                            action = "checkSend2TVStatusAndShowPlayerFragment:getSend2TVContent:Failure"
                            param("value", result.t)
                            log()
                        }

                        val stbContent: Send2TVPlayerContent = result.t
                        // STB Has content
                        val stbPID: String = stbContent.pid.getOrElse { noIdValue() }
                        // STB Id
                        val stbId = ApiStrings.parseIdFromPid(stbPID)
                        // STB item type
                        val stbItemType = stbContent.itemType.toGVPItemType()
                        // STB media type
                        val stbMediaType = stbContent.mediaType.toGVPMediaType()

                        PayTvLog.instance.listener {
                            feature = "ActivityPlayerDelegate"
                            action = "checkSend2TVStatusAndShowPlayerFragment:getSend2TVContent:Failure"
                            param("stbItemType", stbItemType)
                            param("stbMediaType", stbMediaType)
                            param("id", item.id)
                            param("itemType", item.itemType)
                            param("mediaType", item.mediaType)
                            log()
                        }

                        // A difference in any one of id, item type or media type counts as
                        // different content. Example: the box plays LCH id 7 on a Chromecast and
                        // the user picks LCH id 9, so the PIN state is reset, the Chromecast is
                        // stopped and the item is launched.
                        if (stbId != item.id || stbItemType != item.itemType || stbMediaType != item.mediaType) {

                            // Nok, change it
                            send2TVPlay.isPinChecked = false
                            send2TVPlay.parentalPin = ""

                            if (send2TVPlay.isChromeCast() && stbItemType == ItemType.LCH
                                && item.itemType == ItemType.LCH
                            ) {
                                // Stop the other live channel playing on the Chromecast
                                send2TVPlay.stop(activity.lifecycleScope)
                            }

                        } else {

                            // Same content, so the breadcrumb reuses the box's PIN;
                            // parentalPinChecked is always true here because this branch requires
                            // isPinChecked.
                            breadcrumb.parentalPin = send2TVPlay.parentalPin
                            breadcrumb.parentalPinChecked = send2TVPlay.isPinChecked
                        }

                        launchPlayer(item, disableLaunch, breadcrumb)
                    }
                }
            }

            else -> {

                PayTvLog.instance.listener {
                    feature = "ActivityPlayerDelegate"
                    action = "checkSend2TVStatusAndShowPlayerFragment:!isPlaybackActive"
                    log()
                }

                launchPlayer(item, disableLaunch, breadcrumb)
            }
        }
    }
}
