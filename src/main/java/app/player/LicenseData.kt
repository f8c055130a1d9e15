/*
 * Pairs a key set id's raw bytes with the date its licence expires.
 */
package app.player

import java.util.Date

data class LicenseData(
    val keySetId: ByteArray,
    val licenceExpirationDate: Date
)
