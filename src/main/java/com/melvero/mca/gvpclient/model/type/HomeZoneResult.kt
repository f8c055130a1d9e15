package com.melvero.mca.gvpclient.model.type

/**
 * Outcome of a home-zone check, produced from BFFHomeZoneResult by toHomeZoneResult.
 */
enum class HomeZoneResult {
    AT_HOME,
    OUT_OF_HOME,
    DISABLED
}
