package com.melvero.mca.gvpclient.model.type

/**
 * True only for ENABLED_BY_USER_SERVICE; ENABLED_ONLY_BY_PROVIDER, DEACTIVATED and UNDEFINED all
 * give false.
 */
val HomeZoneConfiguration.isHomeBlockUserServiceEnabled: Boolean get() = this == HomeZoneConfiguration.ENABLED_BY_USER_SERVICE
