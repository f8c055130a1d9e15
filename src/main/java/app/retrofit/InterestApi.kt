/*
 * Reads and changes user interests over signed GET calls: getUserInterests and
 * getInstanceInterests return lists, while manageUserInterests reports success as a Boolean.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.Interest
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface InterestApi {

    /**
     * Sent as a GET, so its parameters must be signed with httpMethod GET.
     */
    @GET("InterestService.svc/ManageUserInterests")
    suspend fun manageUserInterests(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("InterestService.svc/GetUserInterests")
    suspend fun getUserInterests(@QueryMap params: Map<String, String>): Response<BaseResponse<List<Interest>>>

    @GET("InterestService.svc/GetInstanceInterests")
    suspend fun getInstanceInterests(@QueryMap params: Map<String, String>): Response<BaseResponse<List<Interest>>>

}
