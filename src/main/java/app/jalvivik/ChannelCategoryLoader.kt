/*
 * Fetches a channel's category sections by passing its identifier directly to the repository and
 * returning that repository's Result unchanged.
 */
package app.jalvivik

import app.error.GVPClientException
import taltetra.TalteTraRepository
import com.melvero.mca.gvpclient.model.app.CategorySection
import app.result.Result

class ChannelCategoryLoader(private val talteTraRepository: TalteTraRepository) {

    suspend fun loadCategorySections(channelPid: String): Result<GVPClientException, List<CategorySection>> {
        return talteTraRepository.getTalteTra(channelPid)
    }
}
