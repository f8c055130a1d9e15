/*
 * Holds the title, device name and content type that a miniplayer state carries.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

data class MiniplayerContent(
        var title: String? = "",
        var deviceName: String? = "",
        var contentType: ContentType? = ContentType.DEFAULT) {


    enum class ContentType {
        LIVE,
        VOD,
        ATV,
        DEFAULT
    }
}
