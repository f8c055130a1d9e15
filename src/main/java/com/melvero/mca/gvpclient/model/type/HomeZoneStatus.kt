package com.melvero.mca.gvpclient.model.type

/**
 * Three home-zone states; unlike HomeZoneResult, it has no DISABLED entry.
 */
enum class HomeZoneStatus {
    OUT_OF_HOME,
    OUT_OF_HOME_ONLY_PER_PROVIDER,
    AT_HOME
}
