/*
 * Builds, for each VideoType, the content types, content-id fields, channel-id fields and blackout
 * targets that a request asks for, plus comma-joined forms of each. Every list starts from a
 * ContentFieldNames set picked by whether the type is ALL, LIVE, VOD or something else. Two
 * settings flags resolved from ContextHolder can then add entries: the live-series flag for
 * non-VOD types and the live-entity flag for ALL and LIVE. Each result is logged through
 * GvpClientLogger.
 */
package request

import app.catalog5.joinCollectionSorted
import app.catalog5.ContentFieldNames
import app.catalog5.joinCollection
import app.catalog5.joinWithComma
import app.catalog5.sortStringArray
import app.di2.GvpSettingsModule
import app.logging.GvpClientLogger
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType

/** Returns all content types for this video type, sorted by name. */
fun VideoType.getContentTypes(): Array<QuadezoContentType> {
    // Any type other than ALL, LIVE and VOD falls through to the movie-and-serie set.
    val withLiveTypes = when {
        isAll() -> ContentFieldNames.getAllContentTypes()
        isLive() -> ContentFieldNames.getLiveScheduleTypes()
        isVod() -> ContentFieldNames.getSerieAndMovieTypes()
        else -> ContentFieldNames.getMovieAndSerieTypes()
    }.withRegionalLiveSerieTypes(this) { ContentFieldNames.getLiveSerieTypes() }

    // Unlike the id lists, content types are not deduplicated. They are sorted by their name
    // property, not by value, and the log shows their values.
    return withLiveTypes.withLiveEnabledTypes(this) { ContentFieldNames.getLiveChannelTypes() }
        .sortByName()
        .also { GvpClientLogger.instance.d("$this: [${it.joinTypeValues()}]") }
}

/** Returns all blackout targets for this video type. */
fun VideoType.getBlackoutTargets(): Array<String> = when {
    // Only ALL and LIVE get blackout targets, and that fixed pair still goes through the same
    // dedupe and sort steps as the other lists.
    isAll() || isLive() -> arrayOf("ca_blackout_target", "ca_blackout_areas")
    else -> emptyArray()
}.dedupeIgnoreCase().sortStringArray().also { GvpClientLogger.instance.d("$this: [${it.joinString()}]") }

/**
 * Maps each content type to its value before joining, so the returned string holds values, not
 * names.
 */
fun VideoType.joinContentTypes() = joinCollectionSorted(getContentTypes().map { it.value }, true)
    .also { GvpClientLogger.instance.d("$this: [$it]") }

fun VideoType.joinBlackoutTargets() = getBlackoutTargets().joinWithComma()
    .also { GvpClientLogger.instance.d("$this: [$it]") }

/** Returns true when the live series types apply to this video type, null otherwise. */
fun VideoType.getLiveOnlyFlag(): Boolean? = if (isExtraTypesEnabled()) true else null

/** Returns all content ids for this video type. */
fun VideoType.getContentIds(): Array<String> {
    // For example, with the live-series flag on, LIVE gets EPG fields plus VOD fields. With the
    // live-entity flag also on, channel fields are added too, and then entries that differ only in
    // case are dropped.
    val basic = when {
        isAll() -> ContentFieldNames.getAllVodFields()
        isLive() -> ContentFieldNames.getEpgFieldNames()
        isVod() -> ContentFieldNames.getCompactVodFields()
        else -> ContentFieldNames.getVodFields()
    }.withRegionalLiveSerieTypes(this) { ContentFieldNames.getVodFields() }

    return basic.withLiveEnabledTypes(this) {
        ContentFieldNames.getChannelFields()
    }.dedupeIgnoreCase().sortStringArray().also { GvpClientLogger.instance.d("$this: [${it.joinString()}]") }
}

fun VideoType.joinContentIds(): String = getContentIds().joinWithComma()
    .also { GvpClientLogger.instance.d("$this: [$it]") }

/** Returns all channel ids for this video type. */
fun VideoType.getChannelIds(): Array<String> {
    val basic = when {
        isAll() -> ContentFieldNames.getProviderAndGenreFields()
        isLive() -> ContentFieldNames.getGenreFields()
        isVod() -> ContentFieldNames.getProductDependencyFields()
        else -> ContentFieldNames.getProviderFields()
    }.withRegionalLiveSerieTypes(this) { ContentFieldNames.getProviderFields() }

    return basic.withLiveEnabledTypes(this) {
        ContentFieldNames.getLowLatencyFields()
    }.dedupeIgnoreCase().sortStringArray().also { GvpClientLogger.instance.d("$this: [${it.joinString()}]") }
}

fun VideoType.joinChannelIds(): String = getChannelIds().joinWithComma()
    .also { GvpClientLogger.instance.d("$this: [$it]") }

fun VideoType.isAll() = this === VideoType.ALL

fun VideoType.isLive() = this === VideoType.LIVE

fun VideoType.isVod() = this === VideoType.VOD

/**
 * The setting lambda is fetched from ContextHolder and invoked on every call rather than cached.
 * VOD is excluded whatever the flag says.
 */
fun VideoType.isExtraTypesEnabled(): Boolean {
    val ctx = ContextHolder.getInstance()
    val isWorldReachEnabledParam = GvpSettingsModule.liveSeriesEnabledQualifier
    val isWorldReachEnabled = ctx.get<() -> Boolean>(qualifier = isWorldReachEnabledParam)
    return !isVod() && isWorldReachEnabled.invoke()
}

/**
 * True only for ALL and LIVE, and only while the flag lambda, fetched on each call, returns true.
 */
fun VideoType.isLiveEnabled(): Boolean {
    val isLchEntityResultEnabled = ContextHolder.getInstance().get<() -> Boolean>(
        qualifier = GvpSettingsModule.lchEntityResultEnabledQualifier
    )
    return (isAll() || isLive()) && isLchEntityResultEnabled.invoke()
}

// Appends the entries from [block] when the live series flag applies to [type]
private fun <T> Array<T>.withRegionalLiveSerieTypes(type: VideoType, block: () -> Array<T>): Array<T> =
    if (type.isExtraTypesEnabled()) plus(block()) else this

// Appends the entries from [block] when the live flag applies to [type]
private fun <T> Array<T>.withLiveEnabledTypes(type: VideoType, block: () -> Array<T>): Array<T> =
    if (type.isLiveEnabled()) plus(block()) else this

/**
 * Keeps the first spelling of each value, ignoring case, and preserves order: ["Genre", "genre",
 * "Title"] becomes ["Genre", "Title"].
 */
fun Array<String>.dedupeIgnoreCase(): Array<String> {
    val seen = mutableSetOf<String>()
    return mapNotNull {
        // Set.add returns false when a lowercase form was already seen, so that entry maps to null
        // and mapNotNull drops it.
        if (seen.add(it.lowercase())) {
            it
        } else null
    }.toTypedArray()
}

fun Array<String>.joinString(): String = joinToString(", ")

fun Array<QuadezoContentType>.joinTypeValues(): String = joinToString(", ") { it.value }

fun Array<QuadezoContentType>.sortByName(): Array<QuadezoContentType> =
    sortedBy { it.name }
        .toTypedArray()
