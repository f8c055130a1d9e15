package app.analytics7

import com.melvero.mca.go.R

/**
 * Resource ids that the player's analytics options read.
 */
object AnalyticsResources {
    val cookiesEnabledRes = R.bool.analytics_cookies_enabled
}
