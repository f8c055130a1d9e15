/*
 * Enumerates storage states, each paired with the string that toStorageInfo compares against.
 */
package com.melvero.mca.gvpclient.model.app

enum class StorageType(private val value: String?) {
    UNKNOWN(""),
    ALERT("alert"),
    WARNING("warning"),
    INFO("info");

    fun value() = value
}
