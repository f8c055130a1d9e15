/*
 * Turns analytics models, device state and configuration into the string labels and parameter maps
 * attached to analytics events. Most functions map an enum or model field to a fixed label and
 * give an empty string for unmatched cases. A few read live state on each call: screen orientation
 * and the channel catalog through ContextHolder, and server time and login mode through
 * GvpConfigFacade. The map builders return new maps per call, and truncateFields caps string
 * lengths in event data.
 */
package app.analytics5

import android.content.Context
import android.content.res.Configuration
import app.analytics.events.AnalyticsEventData
import app.channel.store.ChannelCatalogManager
import app.config2.GvpConfigFacade
import app.format.formatWithArgs
import app.network.ConnectionType
import app.security.ContextHolder
import app.security.isNotNull
import app.security.putAllFrom
import app.security.putAllIf
import app.security.truncateStringValues
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalViewingType
import com.melvero.mca.gvpclient.model.analytics.ContentFilter
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import content.filter.ContentFilter2
import mapping.toQuadezoCommercializationType
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The section is inserted as is, so a null section gives "mis_contenidos_null".
 */
fun myContentSection(section: String?) = "mis_contenidos_$section"

/**
 * Lowercases the enum constant name with the default locale.
 */
fun QuadezoCommercializationType.commercializationLabel() = name.lowerCaseLocale()

fun CommercializationType.commercializationTypeLabel() = toQuadezoCommercializationType().commercializationLabel()

/**
 * Null becomes an empty string, so callers always get a non-null label.
 */
fun String?.lowerCaseLocale(): String {
    return this?.lowercase(Locale.getDefault()) ?: ""
}

/**
 * Takes seconds and returns whole hours and zero-padded minutes, dropping leftover seconds.
 * Example: 3725 gives 62 minutes, formatted as "1:02". Zero or negative input gives "00:00".
 */
fun Long.formatDuration(): String {
    if (this <= 0) return "00:00"
    val totalMinutes = TimeUnit.SECONDS.toMinutes(this)
    return "%d:%02d".formatWithArgs(
        (totalMinutes / 60).toInt(),
        (totalMinutes % 60).toInt()
    )
}

/**
 * Provider is reported only for LIVE content; every other type gets an empty string.
 */
fun AnalyticsGlobalContent.liveProvider() =
    when (this.type) {
        AnalyticsGlobalContentType.LIVE -> this.provider
        else -> ""
    }

/**
 * Commercialization is reported, lowercased, only for movies and series.
 */
fun AnalyticsGlobalContent.movieSeriesCommercialization() =
    when (this.type) {
        AnalyticsGlobalContentType.MOVIE, AnalyticsGlobalContentType.SERIES ->
            commercialization.lowerCaseLocale()

        else -> ""
    }

/**
 * Any content type other than VOD, L7D and LIVE maps to ALL.
 */
fun AnalyticsContentType.toContentFilter() =
    when (this) {
        AnalyticsContentType.VOD -> ContentFilter.VOD
        AnalyticsContentType.L7D -> ContentFilter.L7D
        AnalyticsContentType.LIVE -> ContentFilter.LIVE
        else -> ContentFilter.ALL
    }

fun Int?.formatInteger() = ContentFilter2.labelForIndex(this)

/**
 * Unlike contentTypeName, LIVESERIE is also labelled "serie" here; LIVE and PROGRAM share
 * "programa".
 */
fun AnalyticsGlobalContent.contentTypeLabel() =
    when (this.type) {
        AnalyticsGlobalContentType.MOVIE ->
            "pelicula"

        AnalyticsGlobalContentType.SERIES,
        AnalyticsGlobalContentType.LIVESERIE -> "serie"

        AnalyticsGlobalContentType.LIVE ->
            "programa"

        AnalyticsGlobalContentType.RECORDING ->
            "grabacion"

        AnalyticsGlobalContentType.PROGRAM ->
            "programa"

        else -> ""
    }

/**
 * Caps string values at 100 characters for params and the screen name, and at 36 for user
 * properties; copy returns new event data and leaves the receiver unchanged.
 */
fun AnalyticsEventData.truncateFields() =
    copy(
        params = params.truncateStringValues(100),
        screenName = screenName?.take(100),
        userProperties = userProperties.truncateStringValues(36)
    )

fun List<AnalyticsEventData>.truncateAll() =
    map { it.truncateFields() }

/**
 * Recomputed on each access from the server time in GvpConfigFacade rather than the device clock,
 * yielding Calendar's 1 (Sunday) to 7 (Saturday).
 */
private val dayOfWeek
    get() = Calendar.getInstance().also {
        it.time = Date(GvpConfigFacade.getServerTime())
    }.get(Calendar.DAY_OF_WEEK)

fun AnalyticsGlobalContent.contentPriceParams() = priceParams(price)

/**
 * Currency is always "cop"; price is added only when above zero, so a zero or negative price gives
 * a map without a price key.
 */
fun priceParams(price: Float) =
    mutableMapOf<String, Any>(
        "currency" to "cop"
    ).apply {
        if (price > 0f) put("price", price)
    }

/**
 * Unlike priceParams, the value is always included, even when it is zero.
 */
fun priceValueMap(price: Float) =
    mutableMapOf(
        "value" to price,
        "currency" to "cop",
    )

/**
 * Genres are joined with ':', for example drama and accion give "drama:accion". filterValues drops
 * entries whose value equals the Int 0; values of other types, including 0L, 0f and empty strings,
 * are kept.
 */
fun AnalyticsGlobalContent.toEventParams() =
    mutableMapOf(
        "item_id" to id,
        "item_name" to title,
        "provider" to provider,
        "tipoVisionado" to viewingTypeLabel(),
        "categoria" to genres.joinToString(":"),
        "clasificacion" to ageRating,
        "year" to year,
        "descargable" to if (downloadable) "yes" else "no",
        "comercializacion" to commercialization,
        "duracion" to duration,
        "voucher_name" to voucherName,
    ).filterValues { it != 0 }.toMap()

fun AnalyticsGlobalSubscription.subscriptionPriceMap() = priceParams(price)

fun AnalyticsGlobalSubscription.subscriptionParams() =
    mutableMapOf(
        "item_id" to id,
        "item_category" to subscriptionCategory,
        "item_name" to name,
    )

fun AnalyticsGlobalSubscription.subscriptionPriceParams() = priceValueMap(price)

/**
 * Depends on the login mode that GvpConfigFacade reports at call time.
 */
fun loginMethod() =
    if (GvpConfigFacade.isOidcLogin()) {
        "loginOidc"
    } else {
        "loginUserPassword"
    }

/**
 * Reads the current configuration of the Context held by ContextHolder on every call.
 */
private fun screenOrientation() =
    ContextHolder.getInstance().get<Context>().resources.configuration.orientation

/**
 * Orientations other than portrait and landscape give an empty string.
 */
fun orientationLabel() =
    when (screenOrientation()) {
        Configuration.ORIENTATION_PORTRAIT -> "vertical"
        Configuration.ORIENTATION_LANDSCAPE -> "horizontal"
        else -> ""
    }

/**
 * Every mobile connection is labelled "3g"; other connection types give an empty string.
 */
fun connectionLabel(connectionType: ConnectionType) =
    when (connectionType) {
        ConnectionType.WIFI_CONNECTED_TYPE -> "wifi"
        ConnectionType.MOBILE_CONNECTED_TYPE -> "3g"
        else -> ""
    }

fun LineUpItemType.lineUpLabel() =
    when (this) {
        LineUpItemType.PLAYABLE -> "allChannels"
        LineUpItemType.EDITORIAL -> "editorialChannels"
        LineUpItemType.FAVOURITE -> "favouriteChannels"
        LineUpItemType.NON_PLAYABLE -> "onlyOnTV"
        LineUpItemType.MOST_PLAYED -> "mostWatched"
        else -> ""
    }

/**
 * Weekdays are checked first, so 2..6 (Monday to Friday) give "week" and only 1 and 7 (Sunday and
 * Saturday) reach "weekend".
 */
fun periodLabel() =
    when (dayOfWeek) {
        in 2..6 ->
            "week"
        in 1..7 ->
            "weekend"
        else -> ""
    }

/**
 * -1 marks an event without list data.
 */
val AnalyticsGlobalEvent.listPosition
    get() = listData?.position ?: -1

/**
 * Each error key is added only when its text is non-blank, so content without error text gives an
 * empty map.
 */
fun AnalyticsGlobalContent.errorParams() =
    mutableMapOf<String, Any>().apply {
        if (errorCode.isNotBlank()) put("errorCodigo", errorCode)
        if (errorDescription.isNotBlank()) put(
            "errorDescriptivo",
            errorDescription
        )
    }

/**
 * A channel counts as "network" when it or its parent channel is available in the catalog;
 * otherwise it is labelled as a thematic area.
 */
fun channelKindLabel(channel: QuadezoChannel?): String {
    val context = ContextHolder.getInstance().get<Context>()
    val repository = ContextHolder.getInstance().get<ChannelCatalogManager>()
    return if (repository.isChannelAvailable(channel) || repository.isParentChannelAvailable(channel))
        "network"
    else
        "area tematica"
}

fun searchResultsEventLabel(searchResultsNumber: Int) =
    if (searchResultsNumber > 0) "search_con_resultados" else
        "search_sin_resultados"

fun searchResultsLabel(searchResultsNumber: Int) =
    if (searchResultsNumber > 0) "con_resultados" else
        "sin_resultados"

fun AnalyticsGlobalContentType.contentTypeName() =
    when (this) {
        AnalyticsGlobalContentType.MOVIE ->
            "pelicula"

        AnalyticsGlobalContentType.SERIES ->
            "serie"

        AnalyticsGlobalContentType.LIVE ->
            "programa"

        AnalyticsGlobalContentType.RECORDING ->
            "grabacion"

        AnalyticsGlobalContentType.PROGRAM ->
            "programa"

        else -> ""
    }

fun channelSectionLabel(channel: QuadezoChannel?): String {
    val context = ContextHolder.getInstance().get<Context>()
    val repository = ContextHolder.getInstance().get<ChannelCatalogManager>()

    // Order matters: a channel that is available itself is labelled by its own title even if its
    // parent is available too. Example: child "B" of parent "A" gives "network_A_B" only when B
    // itself is not available.
    return when {
        repository.isChannelAvailable(channel) ->
            "network_%s".formatWithArgs(channel?.channelTitle)

        repository.isParentChannelAvailable(channel) -> {
            // The parent is looked up by parentChannelId; if it is not found, the parent name
            // handed to the formatter is null.
            val parentChannelName = channel?.let { repository.getChannelById(it.parentChannelId) }?.channelTitle

            "network_%s_%s".formatWithArgs(
                parentChannelName,
                channel?.channelTitle
            )
        }

        else -> "area_tematica_%s".formatWithArgs(channel?.channelTitle)
    }
}

/**
 * item_category is always "serie"; season and chapter numbers are added only when isNotNull holds
 * for them.
 */
fun AnalyticsGlobalContent.seasonAndChapterParams() =
    mutableMapOf<String, Any?>()
        .putAllFrom { mutableMapOf("item_category" to "serie") }
        .putAllIf(seasonNumber.isNotNull()) { mutableMapOf("numeroTemporada" to seasonNumber) }
        .putAllIf(chapterNumber.isNotNull()) { mutableMapOf("numeroCapitulo" to chapterNumber) }

/**
 * Viewing types without a label give an empty string.
 */
fun AnalyticsGlobalContent.viewingTypeLabel() =
    when (viewingType) {
        AnalyticsGlobalViewingType.LIVE -> "en vivo"
        AnalyticsGlobalViewingType.ONDEMAND -> "on demand"
        AnalyticsGlobalViewingType.UXD -> "uxd"
        AnalyticsGlobalViewingType.NOW_ON_TV -> "ahoraenTV"
        AnalyticsGlobalViewingType.FULLSCREEN -> "fullscreen"
        else -> ""
    }

/**
 * source is "qr" for shared content and "app" otherwise; view is copied unchanged.
 */
fun AnalyticsGlobalContent.toAnalyticsParams() =
    mutableMapOf<String, Any?>()
        .putAllFrom { mutableMapOf("source" to if (share) "qr" else "app") }
        .putAllFrom { mutableMapOf("view" to view) }

/**
 * A property that builds a new map on each access, with item_category fixed to "pelicula".
 */
val AnalyticsGlobalContent.movieCategoryParams
    get() = mutableMapOf<String, Any?>().putAllFrom { mutableMapOf("item_category" to "pelicula") }
