package com.melvero.mca.gvpclient.model.type

/**
 * An analytics event kind; value() is the string sent for it.
 */
interface EventType {
    fun value(): String
}
