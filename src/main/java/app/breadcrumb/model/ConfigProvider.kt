package app.breadcrumb.model

import app.catalog5.ItemProvider
import app.config.GVPConfiguration as GvpConfiguration

/**
 * Exposes the service configuration, recomputed by ConfigFactory.resolveConfig on each read.
 */
class ConfigProvider : ItemProvider {
    override val item: GvpConfiguration
        get() = ConfigFactory.resolveConfig()
}
