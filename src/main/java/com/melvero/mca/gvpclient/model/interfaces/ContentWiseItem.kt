package com.melvero.mca.gvpclient.model.interfaces

/**
 * An item the recommendation tracking follows: trackID is sent back with the events about it.
 */
interface ContentWiseItem : Item {
    val trackID: String?
}
