/*
 * Null-tolerant extensions that turn a QuadezoRelations pid list into app values. Some parse pids
 * with ApiStrings helpers, and others fetch a repository from ContextHolder and look the pids up.
 * Each function handles a null receiver itself with a fixed fallback, so callers can chain them on
 * optional relations.
 */
@file:JvmName("QuadezoRelationsKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.ApiStrings
import app.security.ContextHolder
import genre.repo.GenreRepository
import com.melvero.mca.gvpclient.model.app.Genre
import com.melvero.mca.gvpclient.model.app.Pricing
import pricing.PricingModelRepository

/**
 * Gives null for a null receiver; otherwise it returns whatever the genre repository gives for
 * genrePids, which may itself be null.
 */
fun QuadezoRelations?.getGenres(): List<Genre>? {

    if (this == null)
        return null

    val repo = ContextHolder.getInstance()
            .get<GenreRepository>(GenreRepository::class, null, null)
    return repo.getGenresByPids(genrePids)
}

/**
 * Gives -1 when there are no relations or no provider pids, and otherwise uses only the first
 * provider pid.
 */
fun QuadezoRelations?.getProviderId(): Long {

    if (this == null || providerPids == null)
        return -1
    if (providerPids!!.isEmpty())
        return -1

    return ApiStrings.parseIdFromPid(providerPids!![0])
}

fun QuadezoRelations?.getSubscriptionIDs(): List<Long> {

    if (this == null)
        return emptyList()

    return ApiStrings.pidsToIds(productDependenciesPids)
}

/**
 * Gives an empty string when the receiver or genrePids is null, and also when joinCollection
 * returns null.
 */
fun QuadezoRelations?.getGenresPidsAsString(): String {

    if (this == null || genrePids == null)
        return ""

    return ApiStrings.joinCollection(ApiStrings.pidsToIds(genrePids)) ?: ""
}

/**
 * The repository is fetched even for a null receiver; a null pid list is then passed on, and a
 * null result becomes an empty list.
 */
fun QuadezoRelations?.getPricingModels(): List<Pricing> {

    val repo = ContextHolder.getInstance()
            .get<PricingModelRepository>(PricingModelRepository::class, null, null)
    return repo.getPricingsByPids(this?.pricingModelPids).orEmpty()
}

/**
 * Each pid is cut at its first underscore before parsing, so "m42_hd" is parsed as "m42". A pid
 * with no underscore is parsed whole, and the output keeps the input order.
 */
fun List<String>?.toMediaIds() : List<Long> {

    if (this == null) return emptyList()

    val list = ArrayList<Long>()
    for (item in this) {

        val id: Long
        val sep = item.indexOf("_")
        if (sep != -1) {
            val subPid = item.substring(0, sep)
            id = ApiStrings.parseIdFromPid(subPid)
        } else
            id = ApiStrings.parseIdFromPid(item)
        list.add(id)
    }

    return list
}

/**
 * Normal media ids come first, then low-latency ones, and a null receiver gives an empty list.
 */
fun QuadezoRelations?.getMediaIDsAll(): List<Long> {

    return this?.mediaPids.toMediaIds() + this?.lowLatencyMediaPids.toMediaIds()
}
