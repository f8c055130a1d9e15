/*
 * Helpers over parsed season lists that find the first relevant episode, flag seasons by pid and
 * wrap seasons as SeasonItem views whose getters read the season on each access.
 */
@file:JvmName("BFFSeasonKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.interfaces.SeasonItem

import app.catalog5.ApiStrings

/**
 * Scans seasons in list order and episodes within each, returning the first relevant episode, or
 * null for an empty list or no match.
 */
fun List<BFFSeason>.findRelevantEpisode(): BFFItem? {
    for (season in this) {
        season.episodes.forEach {
            if (it.isRelevant) {
                return it
            }
        }
    }
    return null
}

/**
 * Every season is overwritten, so earlier flags are cleared; duplicate matching pids all become
 * relevant, and no match leaves all false.
 */
fun List<BFFSeason>.markSeasonAsRelevantByPid(targetPid: String) {
    this.forEach {
        it.isRelevant = it.pid == targetPid
    }
}

/**
 * The returned object wraps the season rather than copying it, and the same isScripted value is
 * captured into the item.
 */
fun BFFSeason.toSeasonItem(isScripted: Boolean): SeasonItem {
    return object : SeasonItem {
        // The id is always derived from the season pid; assignments are ignored
        override var id: Long
            get() = ApiStrings.parseIdFromPid(pid)
            set(value) {}

        override val seasonNumber: Int
            get() = this@toSeasonItem.seasonNumber

        override val seasonPid: String
            get() = pid

        override val isFutureSeason: Boolean
            get() = this@toSeasonItem.isFutureSeason

        override val isLostEpisodes: Boolean
            get() = this@toSeasonItem.isLostEpisodes

        override val childrenCount: Int
            get() = episodesCount

        override val isScriptedSeries: Boolean
            get() = isScripted
    }
}

fun List<BFFSeason>.toSeasonItems(isScripted: Boolean): List<SeasonItem> {
    return map { it.toSeasonItem(isScripted) }
}
