/*
 * Maps a catalog pid to a CatalogItemType by its prefix.
 */
package app.catalog5

import com.melvero.mca.gvpclient.model.type.CatalogItemType

internal fun resolveType(pid: String?): CatalogItemType = when {
    // Null or empty pids become BANNER; prefixes are case-sensitive and checked in order, so
    // "SEA12" gives SEASON and an unmatched pid gives UNKNOWN.
    pid.isNullOrEmpty() -> CatalogItemType.BANNER
    pid.startsWith("MOV") -> CatalogItemType.MOVIE
    pid.startsWith("SER") -> CatalogItemType.SERIE
    pid.startsWith("SEA") -> CatalogItemType.SEASON
    pid.startsWith("EPI") -> CatalogItemType.EPISODE
    pid.startsWith("LCH") -> CatalogItemType.LIVECHANNEL
    pid.startsWith("CHA") -> CatalogItemType.VOD_CHANNEL
    pid.startsWith("SUB") -> CatalogItemType.SUBSCRIPTION
    else -> CatalogItemType.UNKNOWN
}
