/*
 * Builds an authenticated change-password call. changePassword puts the current and new passwords
 * into the inherited queryParams map, and fetchResponse sends the request through
 * RegistrationApi.changePassword with buildPostParams(), where the sibling requests here use
 * buildGetParams().
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.RegistrationApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class ChangePasswordRequest(private val draviTroRetrofitService: RegistrationApi) : BaseAuthedRequest<Boolean>() {

    private val endpoint = "RegistrationService.svc/ChangePassword"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.changePassword(buildPostParams())
    }

    override val path: String get() = endpoint

    fun changePassword(password: String, newPassword: String) {
        queryParams["currentPassword"] = password
        queryParams["newPassword"] = newPassword
    }
}
