/*
 * Decides whether a live schedule's channel passes the local user's channel map, and wraps the
 * answer in a Result. When filtering is off it succeeds with true without reading the user.
 * Otherwise it needs a local user, and it looks the channel up locally first. It asks the remote
 * source only when no local channel is returned. The callback variant runs the same suspend check
 * in the caller's scope and reports to the listener.
 */
package livechannel.playback

import app.config.ResultCallback
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineScope
import util.log.PayTvLog
import app.channel.EpgRepository
import app.result.Result
import app.result.failure
import app.result.success
import app.result.toResult
import app.catalog5.launchToCallbackTyped
import user.usecases.GetLocalUserUseCase

class ChannelMapValidator(
    private val liveChannelRepository: EpgRepository,
    private val getLocalUserUseCase: GetLocalUserUseCase
) {

    /**
     * Validates whether the given schedule's channel is allowed by the current user's channel map.
     */
    suspend fun isValidForUserChannelMap(
        liveSchedule: LiveSchedule,
        isChannelMapFilteredEnabled: Boolean
    ): Result<GVPClientException, Boolean> {
        // Logging of the schedule being validated
        PayTvLog
        liveSchedule.toString()
        // With filtering disabled, every schedule counts as valid, and neither the user nor the
        // channel is looked up.
        if (!isChannelMapFilteredEnabled) return Result.Success(true)

        // A missing local user is a failure rather than false, so callers can tell "not allowed"
        // apart from "could not check".
        val user = getLocalUserUseCase.fetchUser() ?: return failure(GVPClientException("No user"))

        val liveChannel = liveChannelRepository.getLiveChannel(liveSchedule.channelId)

        // A channel found in the repository is judged directly against the user's map and filter,
        // and the remote call is skipped.
        if (liveChannel != null) {
            return success(liveChannel.isValidForUserChannelMap(user.channelMap, user.channelMapFilter))
        }

        return when (val channelResult = liveChannelRepository.fetchLiveChannelRemote(liveSchedule.channelId).toResult()) {
            is Result.Success -> {
                // A remote success that carries no channel becomes a "Not found" failure. A remote
                // failure is returned unchanged.
                val value = channelResult.value ?: return failure(GVPClientException("Not found"))
                success(value.isValidForUserChannelMap(user.channelMap, user.channelMapFilter))
            }

            is Result.Failure -> channelResult
        }
    }

    /**
     * Validates channel map compatibility, returning a boolean result via callback.
     */
    fun observeValidForUserChannelMap(
        liveSchedule: LiveSchedule,
        isChannelMapFilteredEnabled: Boolean,
        listener: ResultCallback<Boolean>,
        scope: CoroutineScope
    ) {
        // Passes the suspend check, the listener and the caller's scope to launchToCallbackTyped.
        launchToCallbackTyped({
            isValidForUserChannelMap(liveSchedule, isChannelMapFilteredEnabled)
        }, listener, scope)
    }
}
