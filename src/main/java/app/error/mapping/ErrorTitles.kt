package app.error.mapping

import androidx.annotation.StringRes
import app.error.GVPClientException
import com.melvero.mca.go.R

/**
 * The title an error dialog shows for the error: the connection titles when the device is offline
 * or the server cannot be reached in time, the server title for an HTTP 5xx answer; null for the
 * rest, so the caller's own title stays.
 */
@StringRes
fun GVPClientException.errorTitleRes(): Int? = when (throwableCode) {
    GVPClientException.NoInternetConnection -> R.string.error_noConnectionError_title
    GVPClientException.CantConnectToServer, GVPClientException.RequestTimeoutExceeded -> R.string.error_generic_connection_title
    else -> if ((httpCode ?: 0) >= 500) R.string.error_title_server else null
}
