/*
 * Exposes a single GVPConfiguration item to implementers of ItemProvider.
 */
package app.catalog5

import app.config.GVPConfiguration as GvpConfiguration

interface ItemProvider {
    val item: GvpConfiguration
}
