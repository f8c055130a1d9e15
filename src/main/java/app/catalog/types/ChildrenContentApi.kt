/*
 * Declares a Retrofit call that fetches one page of child items under a content id, with user and
 * profile ids as headers and catalog filters as query parameters.
 */
package app.catalog.types

import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface ChildrenContentApi {
    /**
     * contentPid fills the path segment, and Retrofit leaves out any header or query whose
     * argument is null, so every nullable filter is optional while requiresPin, limit and offset
     * are always sent. Query names go out exactly as spelled, mixed case included. Because the
     * result is a Response, a non-2xx reply does not throw, so callers must check isSuccessful
     * before reading the body.
     */
    @GET("content/{contentPid}/children")
    suspend fun getChildrenContent(
        @Path("contentPid") contentPid: String,
        @Header("User_Id") userId: String?,
        @Header("Profile_Id") profileId: String?,
        @Query("ca_channelmaps") channelMaps: String?,
        @Query("ca_commercializationtype") commercializationType: String?,
        @Query("ca_commercialoffer") commercialOffer: String?,
        @Query("ca_devicetypes") devicesTypes: String?,
        @Query("ca_neocatalog") addNeoCatalog: Boolean?,
        @Query("CA_RequiresPin") requiresPin: Boolean,
        @Query("ca_subscriptions") subscriptions: String?,
        @Query("cachetime") cacheTime: String?,
        @Query("contentTypes") contentTypes: String?,
        @Query("fields") fields: String?,
        @Query("includeAttributes") includeAttributes: String?,
        @Query("includeRelations") includeRelations: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("orderBy") orderBy: String?,
        @Query("px_channel") pxChannel: String?,
        @Query("px_device_type") pxDeviceType: String?,
        @Query("px_filter") pxFilter: String?,
        @Query("px_order") pxOrder: String?,
        @Query("px_uxr") pxUxr: String?,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>
}
