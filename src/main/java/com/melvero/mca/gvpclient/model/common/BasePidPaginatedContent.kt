/*
 * Applies the same paging rules as BasePaginatedContent to a JSON page that also carries a Pid
 * string.
 */
package com.melvero.mca.gvpclient.model.common

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BasePidPaginatedContent<T>(
    @JsonProperty("Pid")
    val pid: String = "",
    @JsonProperty("Count")
    val count: Int = 0,
    @JsonProperty("Limit")
    override val limit: Int = 0,
    @JsonProperty("List")
    var list: MutableList<T>,
    @JsonProperty("Offset")
    val offset: Int = 0
) : BasePaginatedContentInterface<T> {

    override val items: MutableList<T>
        get() = list

    /**
     * Uses the response's own offset, not the currentOffset passed to hasToPaginate.
     */
    override val nextOffset: Int
        get() = offset + limit

    override fun hasToPaginate(currentOffset: Int): Boolean {
        // The size check stops paging once all count items are held, even if limit plus
        // currentOffset is still below count; for example, count 10 and a list of 10 give false.
        return limit + currentOffset < count && list.isNotEmpty() && list.size < count
    }
}
