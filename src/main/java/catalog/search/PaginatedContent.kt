/*
 * Converts a client paginated response into the app's PagedList, copying list, count, offset and
 * limit unchanged.
 */
package catalog.search

import com.melvero.mca.gvpclient.model.common.BasePaginatedContent

import app.config.PagedList

fun <T> BasePaginatedContent<T>.toPaginatedResult(): PagedList<T> =
        PagedList(
                list = list,
                count = count,
                offset = offset,
                limit = limit
        )
