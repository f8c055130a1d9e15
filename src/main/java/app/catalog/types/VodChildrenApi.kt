/*
 * Declares a Retrofit call for pages of VOD children under a content id, with defaults for the
 * type, field and relation lists, so callers pass only ids, device and personalisation values and
 * the offset.
 */
package app.catalog.types

import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface VodChildrenApi {
    /**
     * Kotlin fills in defaults at the call site, so every call that omits a list rebuilds it
     * through ApiStrings.normalizeQuery. limit defaults to 15 and requiresPin to false, and offset
     * has no default. The headers come first here, unlike in ChildrenContentApi, so call it with
     * named arguments.
     */
    @GET("content/{contentPid}/children")
    suspend fun getVoDChildrenSubscriptionFromCW(
        @Header("User_Id") userId: String?,
        @Header("Profile_Id") profileId: String?,
        @Path("contentPid") contentPid: String,
        @Query("ca_devicetypes") devicesTypes: String?,
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("contentTypes") contentTypes: String = ApiStrings.normalizeQuery(
            "contentTypes",
            ContentFieldNames.getMovieAndSerieTypeCodes(),
        ),
        @Query("fields") fields: String = ApiStrings.normalizeQuery(
            "fields",
            ContentFieldNames.getVodListFields(),
        ),
        @Query("includeRelations") includeRelations: String = ApiStrings.normalizeQuery(
            "includeRelations",
            ContentFieldNames.getGenreAndProviderFields(),
        ),
        @Query("limit") limit: Int = 15,
        @Query("offset") offset: Int,
        @Query("px_device_type") pxDeviceType: String?,
        @Query("px_order") pxOrder: String?,
        @Query("px_sub") pxSub: String?,
        @Query("px_uxr") pxUxr: String?,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>
}
