/*
 * Reads start and end offsets from LicenseConfig once, on first access, as Long.
 */
package app.playback8

import app.license.LicenseConfig

object PlaybackTimeConstants {
val startOffset = LicenseConfig.startOffset().toLong()
val endOffset = LicenseConfig.endOffset().toLong()
}
