/*
 * Declares a Retrofit service for the relatedcontents endpoint. It takes source pids and returns
 * one page of QuadezoRelatedContent inside BaseResponse and a Retrofit Response. One method asks
 * for a single content type and the publicurl field. The other asks for four content types, a wide
 * field list and five relation types. Every default value is built at call time through
 * ApiStrings.normalizeQuery and joinWithComma, and the interface keeps no state between calls.
 */
package app.catalog3

import config.PaginationDefaults
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import android.annotation.SuppressLint
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import java.util.Locale

/**
 * Both methods default offset to 0 and limit to PaginationDefaults.pageSize, so a call given
 * only pids fetches the first page. sourcePids has no default and comes last, so callers usually
 * pass it by name.
 */
interface QuadezoRelatedContentApi {
    /**
     * Requests only the MED content type and only the publicurl field. includeAttributes is
     * lower-cased after normalizeQuery. Kotlin's lowercase() without arguments uses the invariant
     * locale, so it gives the same result as the Locale.ROOT call in getRelatedContent. The
     * SuppressLint annotations only silence Android lint and do not change the request.
     */
    @GET("relatedcontents")
    suspend fun getExternalCatchupUrl(
        @Query("contentTypes") @SuppressLint("VisibleForTests") contentTypes: String =
            ApiStrings.normalizeQuery(
                "contentTypes",
                ApiStrings.joinWithComma(
                    arrayOf("MED")
                )
            ),
        @Query("fields") @SuppressLint("VisibleForTests") fields: String =
            ApiStrings.normalizeQuery(
                "fields",
                ApiStrings.joinWithComma(
                    arrayOf("publicurl")
                )
            ),
        @Query("includeAttributes") @SuppressLint("VisibleForTests") includeAttributes: String =
            ApiStrings.normalizeQuery(
                "includeAttributes",
                ApiStrings.joinWithComma(
                    arrayOf("ca_devicetypes")
                )
            ).lowercase(),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("sourcePids") pids: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoRelatedContent>>>

    @GET("relatedcontents")
    suspend fun getRelatedContent(
        @Query(value = "contentTypes") @SuppressLint("VisibleForTests") contentTypes: String =
            ApiStrings.normalizeQuery(
                "contentTypes",
                ApiStrings.joinWithComma(
                    arrayOf(
                        "MED",
                        "PER",
                        "STL",
                        "THB"
                    )
                )
            ),
        @Query(value = "fields") @SuppressLint("VisibleForTests") fields: String =
            ApiStrings.normalizeQuery(
                "fields",
                ApiStrings.joinWithComma(
                    arrayOf(
                        "drmtype",
                        "IsoLanguageCode",
                        "languageCode",
                        "languagelist",
                        "mediatype",
                        "movietype",
                        "mediaurl",
                        "publicurl",
                        "quality",
                        "shortdescription",
                        "streamingtype",
                        "title",
                        "url",
                        "rows",
                        "spritewidth",
                        "spriteheight",
                        "columns",
                        "duration"
                    )
                )
            ),
        @Query("includeAttributes") @SuppressLint("VisibleForTests") includeAttributes: String =
            ApiStrings.normalizeQuery(
                "includeAttributes",
                ApiStrings.joinWithComma(
                    arrayOf(
                        "ca_auto",
                        "ca_compatibilityType",
                        "ca_devicetypes"
                    )
                )
            ).lowercase(
                Locale.ROOT
            ),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("relationTypes") @SuppressLint("VisibleForTests") relationTypes: String =
            ApiStrings.normalizeQuery(
                "relationTypes",
                ApiStrings.joinWithComma(
                    arrayOf(
                        "Actor",
                        "Director",
                        "media",
                        "subtitle",
                        "thumbnail"
                    )
                )
            ),
        @Query("sourcePids") pids: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoRelatedContent>>>
}
