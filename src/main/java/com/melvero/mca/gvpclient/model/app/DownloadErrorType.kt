/*
 * Lists the download failure kinds: an unspecified one and lack of storage space.
 */
package com.melvero.mca.gvpclient.model.app

enum class DownloadErrorType {
    UNKNOWN,
    NOT_ENOUGH_SPACE
}
