/*
 * Authenticated GET request for key values, with components, instance id and optional partitions
 * set as query parameters before fetchResponse calls GvpApi.
 */
package settings2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent
import retrofit2.Response

internal class KeyValuesRequest(
    private val draviTroRetrofitService: GvpApi
) : BaseAuthedRequest<KeyValues>() {

    override suspend fun fetchResponse(): Response<BaseResponse<KeyValues>> =
        draviTroRetrofitService.getKeyValues(buildGetParams())

    override val path: String get() = fetchPath

    fun setKeyValueParameters(component: Array<KeyValuesComponent>, instanceId: String, partitions: String) {
        // Component values are joined with commas, so values a and b give "a,b", and an empty
        // array gives an empty string.
        queryParams["components"] = component.map { it.value }.joinToString(",")
        queryParams["instanceId"] = instanceId
        // Empty partitions leave the key unset. Otherwise pipes become commas, so "p1|p2" is sent
        // as "p1,p2".
        if (partitions.isNotEmpty()) {
            queryParams["partitions"] = partitions.replace("|", ",")
        }
    }

    private val fetchPath = "InstanceParameterService.svc/GetKeyValues"
}
