/*
 * Converts ItemType to and from pid strings, ProductType, CatalogItemType and MovieType, and adds
 * boolean checks on ItemType; the JvmName exposes these to Java as static methods of ItemTypeKt.
 * getPid and itemTypeFromPid are paired: one prefixes an id with the constant's name, the other
 * reads back the first three characters. The mappings lose information, since several inputs
 * collapse to NONE or UNKNOWN, so converting there and back does not always return the starting
 * value.
 */
@file:JvmName("ItemTypeKt")

package com.melvero.mca.gvpclient.model.type

import com.melvero.mca.gvpclient.model.type.ItemType.*
import app.logging.GvpClientLogger

/**
 * Prefixes the id with the constant's name, e.g. MOV with 42 gives "MOV42"; NONE gets no prefix,
 * so its pid is just "42".
 */
fun ItemType.getPid(id: Long): String {
    return if (this == NONE) {
        "$id"
    } else {
        "$name$id"
    }
}

val ItemType.isSeries: Boolean
    get() {
        return this == SER
    }

val ItemType.isSeasonRecording: Boolean
    get() {
        return this == RSE
    }

/**
 * True if it's any type of recording
 *
 * @return `true` if it's a recording
 */
val ItemType.isRecording: Boolean
    get() {
        // Only REC, RSE and RSR count as recordings; LSR does not.
        return this == REC || this == RSE || this == RSR
    }

val ItemType.isLiveSeries: Boolean
    get() {
        return this == LSR
    }


/** Returns the item type encoded in the first three characters of the given `pid`, or [NONE]. */
fun itemTypeFromPid(pid: String?): ItemType {
    // A null pid, or one shorter than three characters, yields NONE without calling fromName;
    // isNullOrEmpty also smart-casts pid to non-null for the substring below.
    return if (pid.isNullOrEmpty() || pid.length < 3) {
        NONE
    } else {
        // Only the first three characters are passed on, so "SER123" is looked up as "SER";
        // unmatched prefixes are handled by ItemType.fromName.
        ItemType.fromName(pid.substring(0, 3))
    }
}

fun itemTypeFromProductType(productType: ProductType?): ItemType {
    // Null and every ProductType without a counterpart (CREDIT, BUNDLE, PAYPERVIEW, PLAYLIST,
    // UNKNOWN) give NONE.
    return when (productType) {
        ProductType.SUBSCRIPTION -> SUB
        ProductType.CREDIT -> NONE
        ProductType.MOVIE -> MOV
        ProductType.SEASON -> SEA
        ProductType.SERIE -> SER
        ProductType.LIVECHANNEL -> LCH
        ProductType.LIVEPROGRAM -> LSC
        ProductType.RECORDING -> REC
        ProductType.LIVE_SERIES -> LSR
        ProductType.VODCHANNEL -> CHA
        ProductType.BUNDLE -> NONE
        ProductType.PAYPERVIEW -> NONE
        ProductType.PLAYLIST -> NONE
        ProductType.UNKNOWN -> NONE
        else -> NONE
    }
}

fun ItemType.toProductType(): ProductType {
    // The when has no else, so a new ItemType constant will not compile until it is mapped here.
    // EPI maps to MOVIE, so going back through itemTypeFromProductType yields MOV, not EPI.
    return when (this) {
        MOV -> ProductType.MOVIE
        SEA -> ProductType.SEASON
        EPI -> ProductType.MOVIE
        SER -> ProductType.SERIE
        NONE -> ProductType.UNKNOWN
        SUB -> ProductType.SUBSCRIPTION
        CHA -> ProductType.VODCHANNEL
        LCH -> ProductType.LIVECHANNEL
        LSC -> ProductType.LIVEPROGRAM
        REC -> ProductType.RECORDING
        LSR -> ProductType.LIVE_SERIES
        LNK -> ProductType.BUNDLE
        // These three constants have no ProductType counterpart.
        LSE, RSR, RSE -> ProductType.UNKNOWN
    }
}

fun itemTypeFromCatalogItemType(catalogItemType: CatalogItemType?): ItemType {
    // BANNER maps to LNK, while toCatalogItemType sends NONE to BANNER and LNK to UNKNOWN, so
    // banners do not round-trip.
    return when (catalogItemType) {
        CatalogItemType.SUBSCRIPTION -> SUB
        CatalogItemType.BANNER -> LNK
        CatalogItemType.BUNDLE, CatalogItemType.PLAYLIST, CatalogItemType.GENRE, CatalogItemType.PERSON, CatalogItemType.LIVESUBSCRIPTION, CatalogItemType.ALL, CatalogItemType.UNKNOWN -> NONE
        CatalogItemType.MOVIE -> MOV
        CatalogItemType.SERIE -> SER
        CatalogItemType.SEASON -> SEA
        CatalogItemType.EPISODE -> EPI
        CatalogItemType.LIVECHANNEL -> LCH
        CatalogItemType.LIVEPROGRAM -> LSC
        CatalogItemType.VOD_CHANNEL -> CHA
        else -> NONE
    }
}

fun ItemType.toCatalogItemType(): CatalogItemType {
    return when (this) {
        MOV -> CatalogItemType.MOVIE
        SEA -> CatalogItemType.SEASON
        EPI -> CatalogItemType.EPISODE
        SER -> CatalogItemType.SERIE
        NONE -> CatalogItemType.BANNER
        SUB -> CatalogItemType.SUBSCRIPTION
        CHA -> CatalogItemType.VOD_CHANNEL
        LCH -> CatalogItemType.LIVECHANNEL
        LSC -> CatalogItemType.LIVEPROGRAM

        // REC, LSR and LSE become UNKNOWN silently; the else catches the rest (LNK, RSR, RSE),
        // logs the constant and also returns UNKNOWN.
        REC -> CatalogItemType.UNKNOWN
        LSR -> CatalogItemType.UNKNOWN
        LSE -> CatalogItemType.UNKNOWN
        else -> {
            GvpClientLogger.e(toString())
            CatalogItemType.UNKNOWN
        }
    }
}

fun ItemType.toMovieType(): MovieType {
    // Only the four video types have MovieType counterparts. LSR becomes UNKNOWN here, while
    // MovieType.fromPid reads an LSR prefix as SERIES.
    return when (this) {
        MOV -> MovieType.MOVIE
        SEA -> MovieType.SEASON
        EPI -> MovieType.EPISODE
        SER -> MovieType.SERIES
        else -> MovieType.UNKNOWN
    }
}

fun itemTypeFromMovieType(movieType: MovieType?): ItemType {
    // Null and UNKNOWN both give NONE.
    return when (movieType) {
        MovieType.MOVIE -> MOV
        MovieType.SEASON -> SEA
        MovieType.SERIES -> SER
        MovieType.EPISODE -> EPI
        else -> NONE
    }
}
