package app.catalog3

import As.s_2
import Cs.f_2
import Cs.t_2
import android.annotation.SuppressLint
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import java.util.Locale

/**
 * Both methods default offset to 0 and limit to ChannelStatusStore.defaultLimit, so a call given
 * only pids fetches the first page. sourcePids has no default and comes last, so callers usually
 * pass it by name.
 */
interface QuadezoRelatedContentApi {
    /**
     * lowercase() with no argument uses the root locale, like the explicit Locale.ROOT below, so
     * the device language never changes the letters. Only MED items are requested, with publicurl
     * as the sole field.
     */
    @f_2("relatedcontents")
    suspend fun getExternalCatchupUrl(
        @t_2("contentTypes") @SuppressLint("VisibleForTests") contentTypes: String =
            ApiStrings.normalizeQuery(
                "contentTypes",
                ApiStrings.joinWithComma(
                    arrayOf("MED")
                )
            ),
        @t_2("fields") @SuppressLint("VisibleForTests") fields: String =
            ApiStrings.normalizeQuery(
                "fields",
                ApiStrings.joinWithComma(
                    arrayOf("publicurl")
                )
            ),
        @t_2("includeAttributes") @SuppressLint("VisibleForTests") includeAttributes: String =
            ApiStrings.normalizeQuery(
                "includeAttributes",
                ApiStrings.joinWithComma(
                    arrayOf("ca_devicetypes")
                )
            ).lowercase(),
        @t_2("limit") limit: Int = ChannelStatusStore.defaultLimit,
        @t_2("offset") offset: Int = 0,
        @t_2("sourcePids") pids: String
    ): s_2<BaseResponse<BasePaginatedContent<QuadezoRelatedContent>>>

    /**
     * includeAttributes is lowercased after normalizeQuery, so any capital in its result ends up
     * in lower case, such as the T in ca_compatibilityType. fields and relationTypes keep their
     * mixed case, for example IsoLanguageCode and Actor.
     */
    @f_2("relatedcontents")
    suspend fun getRelatedContent(
        @t_2(value = "contentTypes") @SuppressLint("VisibleForTests") contentTypes: String =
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
        @t_2(value = "fields") @SuppressLint("VisibleForTests") fields: String =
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
        @t_2("includeAttributes") @SuppressLint("VisibleForTests") includeAttributes: String =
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
        @t_2("limit") limit: Int = ChannelStatusStore.defaultLimit,
        @t_2("offset") offset: Int = 0,
        @t_2("relationTypes") @SuppressLint("VisibleForTests") relationTypes: String =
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
        @t_2("sourcePids") pids: String
    ): s_2<BaseResponse<BasePaginatedContent<QuadezoRelatedContent>>>
}
