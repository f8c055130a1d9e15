/*
 * Lists home-zone states, each paired with the string used on the wire, and maps such a string
 * back to its entry by exact match.
 */
package com.melvero.mca.gvpclient.model.bff.type

enum class BFFHomeZoneResult(private val value: String) {
    AT_HOME("atHome"),
    OUT_HOME("outOfHome"),
    DISABLED("disabled");

    fun value(): String = value

    companion object {
        // Unknown values fall back to the first entry
        fun fromString(value: String?): BFFHomeZoneResult = try {
            // Matching is case-sensitive, so null or "AtHome" both yield AT_HOME.
            values().firstOrNull { it.value() == value } ?: values()[0]
        } catch (e: Exception) {
            values()[0]
        }
    }
}
