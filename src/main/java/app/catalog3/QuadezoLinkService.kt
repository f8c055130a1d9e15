/*
 * Declares one suspending Retrofit call to contents/children that fetches LNK link children for
 * the given pids, filtered by channel map, device types and optional offer, catalogue and
 * user-type values. Unlike the contents/all calls, the body is parsed as a list of
 * BasePidPaginatedContent pages.
 */
package app.catalog3

import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePidPaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface QuadezoLinkService {

    /**
     * Optional filters default to null and Retrofit leaves null query values out, so they narrow
     * results only when set. CA_RequiresPin defaults to the literal null|False, and
     * includeAttributes, limit and pids must always be supplied.
     */
    @GET("contents/children")
    suspend fun getContentsLinkFromQuadezo(
        @Query("ca_channelmaps") channelMap: String,
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("ca_neocatalog") neoCatalog: Boolean? = null,
        @Query("CA_RequiresPin") requireSpin: String = "null|False",
        @Query("ca_userTypes") userType: String? = null,
        @Query("contentTypes") contentTypes: String = "LNK",
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getBannerLinkFields()),
        @Query("includeAttributes") attributes: String,
        @Query("limit") limit: Int,
        @Query("pids") pids: String
    ): Response<BaseResponse<List<BasePidPaginatedContent<QuadezoLink>>>>

}
