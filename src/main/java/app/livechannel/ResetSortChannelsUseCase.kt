package app.livechannel

import app.epg.EPGRepository as EpgRepository
import app.error.GVPClientException
import app.result.Result
import arrow.core.Either
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * UseCase to process user request to reset personal order of live channels
 */
class ResetSortChannelsUseCase(
    private val epgRepository: EpgRepository,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Resets the personal order of the epg channels list
     */
    suspend fun resetSortChannels(): Result<GVPClientException, Unit> {
        // The repository call runs on the injected dispatcher, whatever context the caller is in.
        return withContext(dispatcher) {
            return@withContext when (epgRepository.resetChannelsOrder()) {
                is Either.Right -> {
                    Result.success(Unit)
                }
                is Either.Left -> {
                    // The repository's own error is dropped; every failure becomes a new exception
                    // with this fixed message.
                    Result.failure(
                        GVPClientException(
                            "Error fetching hidden channels"
                        )
                    )
                }
            }
        }
    }
}
