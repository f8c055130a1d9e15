package com.melvero.mca.gvpclient.model.type

/**
 * Sort direction with codes zero ascending, one descending.
 */
enum class SortOrder(val value: Int) {
    ASCENDING(0),
    DESCENDING(1)
}
