/*
 * Contract for loading a channel's category sections by its pid, as a Result.
 */
package taltetra

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CategorySection

interface TalteTraRepository {
    suspend fun getTalteTra(channelPid: String): Result<GVPClientException, List<CategorySection>>
}
