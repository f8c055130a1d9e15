package com.melvero.mca.gvpclient.model.interfaces

/**
 * Interface for objects that have a channel
 * */
interface ChannelItem : Item {
    val callLetter : String
    val channelTitle : String
    /**
     * This may be null, so toLogoItem substitutes an empty string.
     */
    val channelImageUrl : String?
    val isHomeBlocked: Boolean?
}
