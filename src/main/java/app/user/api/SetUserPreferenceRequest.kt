/*
 * Stores a user preference through GvpApi.setUserPreference and gets back a Boolean. Unlike the
 * other requests here, fetchResponse sends buildPostParams() instead of buildGetParams(), after
 * addPreferenceValueParams has put the name, value and optional isGlobal into queryParams.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.common.BaseResponse

class SetUserPreferenceRequest(private val service: GvpApi) : BaseAuthedRequest<Boolean>() {
    override val path: String = "UserService.svc/SetUserPreference"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> =
        service.setUserPreference(buildPostParams())

    /**
     * value is stored as given. When isGlobal is null the key is not written, the same as in
     * GetUserPreferenceRequest.addPreferenceParams.
     */
    fun addPreferenceValueParams(preferenceType: UserPreferenceType, value: String, isGlobal: Boolean?) {
        queryParams["name"] = preferenceType.preferenceName
        queryParams["value"] = value
        isGlobal?.let { queryParams["isGlobal"] = it.toString() }
    }
}
