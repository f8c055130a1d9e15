/*
 * Turns a live item into playback after a chain of checks: it first fills in a missing channel or
 * current program from the repositories, then asks the play-permission policy, and only if that
 * refuses does it run either a blackout check or a network check. The suspend playLive resolves
 * the item and hands sendToPlayer to canPlay as the block to run on success. A failed check shows
 * a non-cancelable dialog and sends an analytics event, except when blackout mode finds no local
 * user, which only logs. The policies are injected lazily, while the user lookup and blackout
 * validator are fetched on each call.
 */
package usecase.playlive

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import analytics.browse.AnalyticsTracker
import app.blackout.PlayLiveBlackoutValidator
import app.analytics2.Breadcrumb
import app.channel.EpgRepository
import app.playback9.LivePlayableItem
import app.playerror.PlayError
import app.playerror.isMobileNetworkError
import app.playerror.isPlayable
import app.playerror.isWifiError
import app.schedule.LiveScheduleRepository
import app.playback8.ElapsedTimer
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerController
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.isTotalBlocked
import app.alert.AlertHelper
import navigation.PlaybackLauncher
import playback.restriction.WifiAndMobilePlayPolicy
import send2tv.PlayPermissionPolicy
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.melvero.mca.go.R

class PlayLiveUseCase(
    private val liveChannelRepository: EpgRepository,
    private val liveScheduleRepository: LiveScheduleRepository,
) : KoinComponent {

    private val send2TVPlayerController: Send2TVPlayerController by inject()
    private val technologyResolver: WifiAndMobilePlayPolicy by inject()
    private val featureFlags: PlayPermissionPolicy by inject()

    fun playLive(item: LivePlayableItem, scope: CoroutineScope?) {
        // With a null scope nothing is launched, so the item is not played and no error is shown.
        scope?.launch { playLive(item) }
    }

    suspend fun playLive(item: LivePlayableItem) {
        PayTvLog.i { "PlayLiveUseCase: Playing Live" }
        ElapsedTimer.recordStartTime()

        // Resolution has to come first because both checks read the schedule's
        // forbiddenTechnology; a schedule that stays null sends canPlay straight to the network
        // branch.
        val itemToPlay = checkLivePlayableItem(item)

        // The item's disableLaunch flag is what the permission policy receives as its
        // isFromMiniplayer argument.
        canPlay(
            itemToPlay.liveChannel,
            itemToPlay.liveSchedule,
            itemToPlay.disableLaunch,
            itemToPlay.checkBlackout,
        ) {
            sendToPlayer(itemToPlay)
        }
    }

    /**
     * Comprueba si se puede reproducir el directo y, si es así, ejecuta [block].
     *
     * Orden:
     * 0. Política de permisos → si lo permite, reproduce
     * 1. Blackout (si se pide comprobarlo y la tecnología está totalmente bloqueada)
     * 2. Red
     */
    private suspend fun canPlay(
        liveChannel: LiveChannel?,
        liveSchedule: LiveSchedule?,
        isFromMiniplayer: Boolean,
        checkBlackout: Boolean,
        block: () -> Unit,
    ) {
        // A playable result here runs the block at once and skips both the blackout and the
        // network checks.
        val resultFlag = featureFlags.transform(isFromMiniplayer)
        if (resultFlag.isPlayable()) {
            PayTvLog.i { "PlayLive allowed by permission policy" }
            block()
            return
        }

        val resultTech = technologyResolver.transform(liveSchedule)
        val tech = liveSchedule?.forbiddenTechnology

        // All four conditions must hold for blackout mode; for example, with checkBlackout false a
        // totally blocked schedule is judged only by resultTech from the network policy.
        if (checkBlackout && liveSchedule != null && tech != null && tech.isTotalBlocked()) {
            // Modo totalmente restringido: verificar blackout primero
            val getLocalUser: GetLocalUserUseCase = get()
            // The user is needed because blackout validation depends on the user, whose service
            // info also supplies the reported blackout area.
            val selectedUser = getLocalUser.fetchUser()

            if (selectedUser != null) {
                val blackoutValidator: PlayLiveBlackoutValidator = get()
                val blackoutResult = blackoutValidator.validate(liveSchedule, selectedUser)

                if (blackoutResult.isPlayable()) {
                    PayTvLog.i { "WIFIMOBILE ALLOWED" }
                    block()
                } else {
                    PayTvLog.e { "WIFIMOBILE RESTRICTED $blackoutResult" }
                    showBlockedDialog(blackoutResult)
                    // When the user has no video service info, analytics reports area 0.
                    val area = selectedUser.videoServiceInfo?.blackoutArea ?: 0
                    AnalyticsTracker.sendForbiddenBlackout(liveChannel, liveSchedule, area)
                }
            } else {
                // Without a user there is no dialog, no analytics event and no playback.
                PayTvLog.e { "WIFIMOBILE ERROR USER IN BLACKOUT" }
            }
        } else {
            // Modo no bloqueado: siempre validar red
            if (resultTech.isPlayable()) {
                PayTvLog.i { "CONNECTION ALLOWED: ${liveSchedule?.forbiddenTechnology}" }
                block()
            } else {
                PayTvLog.i { "CONNECTION RESTRICED: ${liveSchedule?.forbiddenTechnology} $resultTech" }
                showBlockedDialog(resultTech)
                AnalyticsTracker.sendForbiddenLive(true, liveChannel, liveSchedule)
            }
        }
    }

    private suspend fun checkLivePlayableItem(item: LivePlayableItem): LivePlayableItem {
        PayTvLog.i { "resolvePlayableItem()" }
        // Each field is looked up only when the item lacks it, both by liveChannelId; either may
        // still be null after the lookup.
        val channelToPlay = item.liveChannel ?: liveChannelRepository.getLiveChannel(item.liveChannelId)
        val scheduleToPlay = item.liveSchedule ?: liveScheduleRepository.getCurrentProgram(item.liveChannelId)
        return item.copy(liveChannel = channelToPlay, liveSchedule = scheduleToPlay)
    }

    private fun sendToPlayer(item: LivePlayableItem) {
        // The Send2TV controller is cleared before anything is launched, even if the channel turns
        // out to be null below.
        send2TVPlayerController.clear()

        // A channel that is still null means nothing is launched and no dialog is shown.
        item.liveChannel?.let {
            val mediaItem = it.toPlayableItem(
                startTime = item.startTime,
                liveSchedule = item.liveSchedule,
                lineUpItemType = item.lineUpItemType,
            )

            // The media type is always UNKNOWN, and an empty Breadcrumb is used when the item
            // carries none.
            PlaybackLauncher.launch(
                item = mediaItem,
                mediaType = MediaType.UNKNOWN,
                disableLaunch = item.disableLaunch,
                breadcrumb = item.breadcrumb ?: Breadcrumb(),
            )
        }
    }

    private fun showErrorDialog(title: Int, message: Int) {
        // The dialog cannot be dismissed by cancelling; only the OK button closes it, and no
        // activity is passed.
        AlertHelper.showTitledDialog(
            title = title,
            message = message,
            positiveButton = R.string.action_ok_upper,
            cancelable = false,
            listener = { dialog, _ -> dialog.dismiss() },
            activity = null,
        )
    }

    private fun showBlockedDialog(resultTech: PlayError) {
        // WiFi is tested before mobile network, and any other error, including a failing blackout
        // result that is neither, gets the maintenance title and message.
        when {
            resultTech.isWifiError() -> showErrorDialog(R.string.access_disabled, R.string.access_forbidden_message_wifi)
            resultTech.isMobileNetworkError() -> showErrorDialog(R.string.access_disabled, R.string.access_forbidden_message_mobile_network)
            else -> showErrorDialog(R.string.access_under_maintenance, R.string.access_forbidden_message_maintence)
        }
    }
}
