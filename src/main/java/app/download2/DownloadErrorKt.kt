/*
 * Maps a download error type to a user-facing message: the storage-full text for NOT_ENOUGH_SPACE,
 * and the general download error text for every other type.
 */
package app.download2

import com.melvero.mca.go.R
import app.resources.getStringWithParams
import com.melvero.mca.gvpclient.model.app.DownloadErrorType

internal fun DownloadErrorType.getErrorMessage(): String =
    if (this == DownloadErrorType.NOT_ENOUGH_SPACE) {
        getStringWithParams(R.string.download_error_storage_full)

    } else {
        getStringWithParams(R.string.download_error_general)
    }
