/*
 * Enumerates the two location access goals and maps integers back to them.
 */
package com.melvero.mca.gvpclient.model.app

enum class LocationAccessGoal(
    val value: Int
) {
    EPG(0),
    HOMEZONE(1);

    companion object {
        fun fromInt(value: Int): LocationAccessGoal {
            return try {
                // Looks up by ordinal, not by value; any out-of-range int, negative included,
                // falls back to EPG.
                values()[value]
            } catch (e: Exception) {
                values()[0]
            }
        }
    }
}
