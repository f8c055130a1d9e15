/*
 * Reads one stored user preference as a String through GvpApi.getUserPreference.
 * addPreferenceParams puts the preference name and an optional isGlobal flag into queryParams
 * before fetchResponse passes buildGetParams() on.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.common.BaseResponse

class GetUserPreferenceRequest(private val service: GvpApi) : BaseAuthedRequest<String>() {
    override val path: String = "UserService.svc/GetUserPreference"

    override suspend fun fetchResponse(): Response<BaseResponse<String>> =
        service.getUserPreference(buildGetParams())

    /**
     * The name comes from preferenceType.preferenceName. A null isGlobal writes nothing, so the
     * key is not sent as "false", and any isGlobal value from an earlier call stays in place.
     */
    fun addPreferenceParams(preferenceType: UserPreferenceType, isGlobal: Boolean?) {
        queryParams["name"] = preferenceType.preferenceName
        isGlobal?.let {
            queryParams["isGlobal"] = isGlobal.toString()
        }
    }
}
