package app.license

import app.config2.GvpConfigFacade
import app.settings.PlayerConfig

/**
 * The DRM licence and seek settings the player reads from the GVP configuration. Read on each
 * call, so a new configuration applies at once.
 */
object LicenseConfig {

    /** The Widevine licence server URL (the DRM issuers' widevine entry). */
    fun getLicenseServerUrlWidevine(): String = GvpConfigFacade.widevineConfig

    fun getLicenseServerUrl(): String = getLicenseServerUrlWidevine()

    fun licenseServerUrl(): String = getLicenseServerUrlWidevine()

    /** The licence server URL downloads are licensed against. */
    fun get(): String = getLicenseServerUrlWidevine()

    /** The rewind step in milliseconds (configured in seconds). */
    fun startOffset(): Long = PlayerConfig.PlayerConfigDefaults.getRewindSize(GvpConfigFacade) * 1000L

    /** The forward step in milliseconds (configured in seconds). */
    fun endOffset(): Long = PlayerConfig.PlayerConfigDefaults.getForwardSize(GvpConfigFacade) * 1000L

    /** How far back, in seconds, the CDN keeps a live channel: the configured CDN buffer. */
    val cdnSpanDefault: Long get() = GvpConfigFacade.defaultCdnBuffer

    /** The CDN span, in seconds, when the configuration gives none. */
    const val cdnSpanFallback: Long = 120L

    /** Seconds watched past the resume point before the new position counts as the resume point. */
    fun getEndThreshold(): Int = PlayerConfig.PlayerConfigDefaults.getResumeUpperBound(GvpConfigFacade)
}
