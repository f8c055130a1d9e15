/*
 * Receives one page of items with its paging numbers, or an error.
 */
package app.config

import app.error.GVPClientException

interface ListCallback<T> {
    fun onSuccess(list: List<T>, count: Int, offset: Int, limit: Int)
    fun onError(exception: GVPClientException)
}
