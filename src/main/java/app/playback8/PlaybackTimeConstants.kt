package app.playback8

import config.LicenseConfig

/**
 * Both values are read once, on first access, and later config changes are not reflected.
 */
val startOffset = LicenseConfig.startOffset().toLong()
val endOffset = LicenseConfig.endOffset().toLong()
