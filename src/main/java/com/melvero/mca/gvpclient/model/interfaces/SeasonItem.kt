/*
 * Declares season data: number, pid, child count, and future, lost-episodes and scripted-series
 * flags.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface SeasonItem: Item {
    val seasonNumber : Int
    val seasonPid : String
    val childrenCount: Int
    val isFutureSeason : Boolean
    val isLostEpisodes : Boolean
    val isScriptedSeries : Boolean
}
