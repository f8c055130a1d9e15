/*
 * Receives either a single result of type T or a client exception.
 */
package app.config

import app.error.GVPClientException

interface ResultCallback<T> {
    fun onSuccess(result: T)
    fun onError(exception: GVPClientException)
}
