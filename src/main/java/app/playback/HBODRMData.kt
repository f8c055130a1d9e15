/*
 * Holds operator and country strings, plus a mutable keyId that starts as null.
 */
package app.playback

data class HBODRMData(
    val operator: String,
    val country: String,
    var keyId: String? = null
)
