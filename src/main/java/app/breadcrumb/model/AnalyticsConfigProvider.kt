/*
 * Supplies the analytics player configuration, which ConfigFactory builds fresh on every property
 * read.
 */
package app.breadcrumb.model

import app.analytics7.PlayerConfiguration
import app.analytics8.AnalyticsConfigSource

internal class AnalyticsConfigProvider : AnalyticsConfigSource {
    override val analyticsConfig : PlayerConfiguration
        get() = ConfigFactory.createAnalyticsConfig()

}
