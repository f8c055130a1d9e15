/*
 * Assembles the flat key-value map sent with download analytics events from an
 * AnalyticsGlobalContent. buildEventParams starts from fixed content fields. It then merges in a
 * per-event flag and the channel through putAllFrom. Finally it merges price, movie or series
 * entries through putAllIf only when their condition holds. Each merged block comes from one of
 * the private getters, so the trackers share one layout and differ only by the event name they
 * pass.
 */
package analytics.tracking

import app.analytics5.contentPriceParams
import app.analytics5.movieCategoryParams
import app.analytics5.seasonAndChapterParams
import app.analytics5.viewingTypeLabel
import app.security.putAllFrom
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContentType
import com.melvero.mca.gvpclient.model.analytics.isPriceDefined
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType
import java.util.Locale

/**
 * Open, with an open buildEventParams, so a subclass can replace the whole map.
 */
open class AnalyticsParamsBuilder {

    open fun buildEventParams(content: AnalyticsGlobalContent, eventName: String): Map<String, Any?> {
        val base = (
            (
                mutableMapOf<String, Any?>(
                    "eventName" to eventName,
                    "item_id" to content.id,
                    "item_name" to content.title,
                    "provider" to content.provider,
                    "tipoVisionado" to content.viewingTypeLabel(),
                    "categoria" to content.genres.joinToString(":"),
                    "clasificacion" to content.ageRating,
                    "year" to content.year,
                    "descargable" to "si",
                    "comercializacion" to content.commercialization,
                    "duracion" to content.duration
                )
            ).putAllFrom { getEventExtras(eventName) }).putAllFrom(
            { getChannelParams(content) }
        )

        // Price params only apply to priced TVOD content
        val isTvod = content.isPriceDefined() &&
            content.commercialization == QuadezoCommercializationType.TVOD.value.lowercase(Locale.getDefault())

        // The isTvod check lowercases the enum value with the default locale, so commercialization
        // must equal that lowercased string exactly. MOVIE and SERIES are both checked against the
        // single content.type value, so at most one of those two blocks is added.
        return base
            .putAllIf(isTvod, { getExtraParams(content) })
            .putAllIf(content.type == AnalyticsGlobalContentType.MOVIE, { getMovieParams(content) })
            .putAllIf(content.type == AnalyticsGlobalContentType.SERIES, { getSeriesParams(content) })
    }

    /**
     * Maps each known event name to one flag key set to "1", e.g. "descarga_reintentar" gives
     * pn_descarga_reintentar=1; any other name adds nothing.
     */
    private fun getEventExtras(eventName: String): Map<String, Any> = when (eventName) {
        "descarga_eliminar" -> mutableMapOf("pn_descargar_eliminar" to "1")
        "contenido_descargar" -> mutableMapOf("pn_descargar" to "1")
        "descarga_reintentar" -> mutableMapOf("pn_descarga_reintentar" to "1")
        "contenido_descargar_ko" -> mutableMapOf("pn_descargar_ko" to "1")
        "descarga_opciones" -> mutableMapOf("pn_descarga_opciones" to "1")
        else -> mutableMapOf()
    }

    private fun getChannelParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        mutableMapOf("canal" to content.channel)

    private fun getExtraParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        content.contentPriceParams()

    private fun getMovieParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        content.movieCategoryParams.toMap()

    private fun getSeriesParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        content.seasonAndChapterParams().toMap()
}
