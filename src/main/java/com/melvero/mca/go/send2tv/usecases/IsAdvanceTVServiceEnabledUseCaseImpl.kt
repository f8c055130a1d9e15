/*
 * Decides whether Advanced TV is available for a live channel by combining a start-over check with
 * a check that the user has the Advanced TV service. The pid entry resolves the channel id and
 * loads the channel and its schedule, then defers to the channel-and-schedule entry. That entry
 * rejects playlist-experience channels, asks IsStartOverUseCase, and only then queries the user
 * service.
 */
package com.melvero.mca.go.send2tv.usecases

import app.catalog5.ApiStrings
import app.channel.EpgRepository
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVIsAdvanceTVEnabledUseCase
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import app.di3.Qualifiers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.schedule.LiveScheduleRepository
import user.usecases.IsUserServiceEnabledUseCase

class IsAdvanceTVServiceEnabledUseCaseImpl(
    private val liveChannelRepository: EpgRepository,
    private val liveScheduleRepository: LiveScheduleRepository,
    private val isStartOverUseCase: IsStartOverUseCase,
    private val isUserServiceEnabledUseCase: IsUserServiceEnabledUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : Send2TVIsAdvanceTVEnabledUseCase, IsAdvanceTVServiceEnabledUseCase, KoinComponent {

    /**
     * Only reached once start-over is allowed, so channels that fail that check never trigger the
     * user-service lookup.
     */
    private suspend fun checkIfAdvanceTV() = isUserServiceEnabledUseCase.isServiceEnabled(ServiceTypeName.ADVANCED_TV)

    // A channel id of -1 means the pid could not be resolved
    private suspend fun getLiveChannel(channelId: Long) =
        if (channelId != -1L) liveChannelRepository.getLiveChannel(channelId) else null

    /**
     * Yields false for a playlist-experience channel or one that could not be loaded; otherwise
     * the channel and its schedule at positionInSeconds go to the overload below.
     */
    override suspend operator fun invoke(channelPid: String?, positionInSeconds: Long) = withContext(ioDispatcher) {
        val channelId = ApiStrings.parseIdFromPid(channelPid)
        getLiveChannel(channelId).run {
            if (!hasPlaylistExperience()) {
                val liveSchedule = liveScheduleRepository.getLiveSchedule(channelId, positionInSeconds)
                if (this != null) invoke(this, liveSchedule) else false
            } else false
        }
    }

    override suspend fun invoke(liveChannel: LiveChannel, liveSchedule: LiveSchedule?) = withContext(ioDispatcher) {
        PayTvLog.d { "invoke: ${liveChannel.log()} ${liveSchedule.log()}" }
        // The playlist check is repeated here because this overload can also be called directly
        // with a channel that is already loaded.
        if (!liveChannel.hasPlaylistExperience()) {
            if (isStartOverUseCase.invoke(liveChannel, liveSchedule)) {
                checkIfAdvanceTV().also {
                    PayTvLog.d { "isAdvanceTV: $it" }
                }
            } else {
                PayTvLog.d { "startOver not enabled" }
                false
            }
        } else false
    }

    override operator fun invoke(
        liveChannel: LiveChannel,
        liveSchedule: LiveSchedule?,
        isEnabled: (Boolean) -> Unit
    ) {
        // Returns at once; the check runs on the IO scope supplied by Koin, and isEnabled is
        // called later on the main dispatcher.
        get<CoroutineScope>(Qualifiers.ioScopeQualifier).launch {
            val enabled = invoke(liveChannel, liveSchedule)
            val dispatcher: CoroutineDispatcher = get(Qualifiers.mainDispatcherQualifier)
            withContext(dispatcher) {
                isEnabled.invoke(enabled)
            }
        }
    }
}
