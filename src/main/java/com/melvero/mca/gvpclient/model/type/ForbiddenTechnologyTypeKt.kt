package com.melvero.mca.gvpclient.model.type

/**
 * Each check matches exactly one constant, so MN_AND_WIFI counts as total block only, not as data-
 * or wifi-forbidden.
 */
fun ForbiddenTechnologyType.isTotalBlocked() = this == ForbiddenTechnologyType.MN_AND_WIFI
fun ForbiddenTechnologyType.isDataForbidden() = this == ForbiddenTechnologyType.MN
fun ForbiddenTechnologyType.isWifiForbidden() = this == ForbiddenTechnologyType.WIFI
