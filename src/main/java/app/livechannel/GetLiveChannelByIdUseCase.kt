/*
 * Looks up one live channel by querying the EPG repository with a single-id list on the given
 * dispatcher. It returns the first match, or null when nothing comes back.
 */
package app.livechannel

import app.epg2.EpgRepository
import app.epg2.EpgFilter
import com.melvero.mca.gvpclient.model.app.LiveChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetLiveChannelByIdUseCase(
    private val epgRepository: EpgRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(id: Long, filter: EpgFilter = EpgFilter.NONE): LiveChannel? {
        return withContext(dispatcher) {
            epgRepository.getChannelsByIds(listOf(id), filter).firstOrNull()
        }
    }
}
