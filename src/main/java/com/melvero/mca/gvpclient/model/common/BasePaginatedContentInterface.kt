/*
 * Contract for a page: its items, limit, next offset and whether to continue.
 */
package com.melvero.mca.gvpclient.model.common

interface BasePaginatedContentInterface<T> {
    val items: MutableList<T>
    val limit: Int
    val nextOffset: Int
    fun hasToPaginate(currentOffset: Int): Boolean
}
