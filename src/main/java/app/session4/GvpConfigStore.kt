/*
 * Declares loading and saving of a GvpConfiguration, where loading may return null.
 */
package app.session4

import app.config.GVPConfiguration as GvpConfiguration

interface GvpConfigStore {
    fun loadConfiguration(): GvpConfiguration?
    fun saveConfiguration(configuration: GvpConfiguration)
}
