/*
 * Requests the EPG line-up with an empty list and true as arguments, and returns its items on
 * success. A failed result reaches callers as an empty list, so an empty return can mean either no
 * channels or an error.
 */
package app.player.usecase

import app.epg.lineup2.GetEpgLineUpUseCase
import com.melvero.mca.gvpclient.model.app.LineUpItem
import app.result.Result

class SubscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase(private val getEpgLineUpUseCase: GetEpgLineUpUseCase) {
    suspend fun fetchSubscribedChannels(): List<LineUpItem> {
        return when (val result = getEpgLineUpUseCase(emptyList(), true)) {
            is Result.Success -> {
                result.value
            }

            is Result.Failure -> {
                emptyList()
            }
        }
    }
}
