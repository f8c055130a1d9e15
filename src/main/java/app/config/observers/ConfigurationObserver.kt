/*
 * Lets callers register and unregister listeners for Android Configuration values.
 */
package app.config.observers

import android.content.res.Configuration
import app.listeners.ValueListener

interface ConfigurationObserver {
    fun addConfigurationListener(listener: ValueListener<Configuration>)

    fun removeConfigurationListener(listener: ValueListener<Configuration>)

}
