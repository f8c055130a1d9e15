/*
 * Holds one page of a paginated JSON response, with total Count, page Limit and Offset. It exposes
 * the page through BasePaginatedContentInterface so callers can read the items, get the next
 * offset and decide whether to fetch more.
 */
package com.melvero.mca.gvpclient.model.common

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BasePaginatedContent<T>(
    @JsonProperty("Count")
    val count: Int = 0,
    @JsonProperty("Limit")
    override val limit: Int = 0,
    @JsonProperty("Offset")
    val offset: Int = 0,
    @JsonProperty("List")
    var list: MutableList<T>
) : BasePaginatedContentInterface<T> {

    override val items: MutableList<T>
        get() = list

    /**
     * For example, offset 20 and limit 20 give 40.
     */
    override val nextOffset: Int
        get() = offset + limit

    override fun hasToPaginate(currentOffset: Int): Boolean {
        // With limit 20, currentOffset 20 and count 50, the check is 40 < 50, so this is true if
        // the page is non-empty and holds fewer than 50 items.
        return limit + currentOffset < count && list.isNotEmpty() && list.size < count
    }
}
