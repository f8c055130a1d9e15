package app.analytics8

import app.analytics7.PlayerConfiguration

/** Gives the player analytics their configuration (the app's id, version, country). */
internal interface AnalyticsConfigSource {
    val analyticsConfig: PlayerConfiguration
}
