/*
 * Storage usage levels, each carrying the string that value() returns.
 */
package com.melvero.mca.gvpclient.model.app

enum class UsedStorageType(private val value: String) {
    UNKNOWN(""),
    NORMAL("normal"),
    WARNING("warning"),
    RISK("risk"),
    OVER_QUOTA("over-quota");

    fun value(): String {
        return value
    }
}
