package com.melvero.mca.gvpclient.model.type

/**
 * Four home-zone settings; only ENABLED_BY_USER_SERVICE passes isHomeBlockUserServiceEnabled.
 */
enum class HomeZoneConfiguration {
    ENABLED_BY_USER_SERVICE,
    ENABLED_ONLY_BY_PROVIDER,
    DEACTIVATED,
    UNDEFINED
}
