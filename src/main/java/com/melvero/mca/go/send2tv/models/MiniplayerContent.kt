/*
 * Data the mini player displays; every field has a default, so MiniplayerContent() is valid.
 */
package com.melvero.mca.go.send2tv.models

data class MiniplayerContent(
    var title: String = "",
    var deviceName: String = "",
    var contentType: ContentType = ContentType.DEFAULT
) {
    enum class ContentType {
        LIVE, VOD, ATV, REC, DEFAULT
    }
}
