package app.livechannel

import app.epg.EPGRepository as EpgRepository
import util.log.PayTvLog

/**
 * UseCase to process user request to reorganize live channels order
 */
class EpgUpdateUseCase(
    private val epgRepository: EpgRepository
) {

    /**
     * Executes the epg channels list rearrangement
     * @param list the channels of the epg in the new order
     */
    suspend fun updateEpg(list: List<String>) {
        // The whole new order is logged in one line before it is stored.
        PayTvLog.i(list.toString())
        epgRepository.updatePersonalOrder(list)
    }
}
