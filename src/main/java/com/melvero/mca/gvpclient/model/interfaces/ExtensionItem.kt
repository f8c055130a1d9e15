package com.melvero.mca.gvpclient.model.interfaces

/**
 * Interface for objects that are extensions of a parent channel
 * */
interface ExtensionItem {
    val titleMenu: String
    val parentChannelId: Long
}
