/*
 * Reads query parameters by name without regard to case: getQueryParam delegates to
 * findQueryParam, which swaps in the URI's own spelling of the key before reading the value.
 */
package app.catalog2

import android.net.Uri

fun getQueryParam(uri: Uri, key: String): String? {
    return findQueryParam(
        uri,
        key
    )
}

// Looks the key up case-insensitively among the query parameter names.
private fun findQueryParam(uri: Uri, key: String): String? {
    var uriKey = key
    for (uriKeyIteration in uri.queryParameterNames) {
        if (uriKeyIteration.equals(
                key,
                ignoreCase = true
            )
        ) {
            uriKey = uriKeyIteration
            break
        }
    }
    return uri.getQueryParameter(uriKey)
}
