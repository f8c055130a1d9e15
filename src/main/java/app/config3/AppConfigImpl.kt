/*
 * Implements AppConfig by delegating almost every property to AppConfigDefaults, so each read
 * recomputes its value instead of storing it. Only the GvpConfiguration behind keyValuesStore is
 * kept, in _configuration. It is taken from the ItemProvider on the first read, or replaced
 * through the setter.
 */
package app.config3

import android.content.Context
import app.catalog5.ItemProvider
import app.config.GVPConfiguration as GvpConfiguration
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.config.AndroidKeyValues
import com.melvero.mca.gvpclient.model.config.ChannelMap
import com.melvero.mca.gvpclient.model.config.Global
import com.melvero.mca.gvpclient.model.config.KeyValues
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Implementation of AppConfig that loads config lazily
 */
class AppConfigImpl(private val gvpConfigurationProvider: ItemProvider) : AppConfig, KoinComponent {
    
    private var _configuration: GvpConfiguration? = null

    /**
     * Returns GvpConfiguration's default key values on every read; androidKeyValues, global and
     * channelMap are all derived from this value.
     */
    override val keyValues: KeyValues? get() = AppConfig.AppConfigDefaults.createDefaultKeyValues(this)

    override var keyValuesStore: GvpConfiguration
        get() {
            // Loaded from the provider on first access
            var configuration = _configuration
            // Once the setter has run or the first load has happened, the provider is not read
            // again while _configuration stays non-null.
            if (configuration == null) {
                GvpClientLogger.info { "App config - Configuration loading" }
                configuration = gvpConfigurationProvider.item
                _configuration = configuration
            }
            return configuration
        }
        set(value) {
            GvpClientLogger.info { "App config - Configuration loading" }
            _configuration = value
        }

    override val androidKeyValues: AndroidKeyValues? get() = AppConfig.AppConfigDefaults.findAndroidKeyValues(this)

    override val global: Global? get() = AppConfig.AppConfigDefaults.findGlobal(this)

    override val channelMap: ChannelMap? get() = AppConfig.AppConfigDefaults.findChannelMap(this)

    /**
     * Each header property rebuilds its string on every read, so a change in the FUT settings
     * shows up on the next access.
     */
    override val deviceHeader: String get() = AppConfig.AppConfigDefaults.buildDeviceHeader(this)

    override val deviceHeaderWithFallback: String get() = AppConfig.AppConfigDefaults.buildDeviceHeaderWithFallback(this)

    override val nullPrefixedHeader: String get() = AppConfig.AppConfigDefaults.buildNullPrefixedHeader(this)

    /**
     * Runs the shared apply path: GvpConfiguration first, then the image base URL, then the retry
     * limits.
     */
    override fun updateKeyValues(settings: KeyValues?) {
        AppConfig.AppConfigDefaults.applyKeyValues(this, settings)
    }

    override val futDeviceTypes: List<String> get() = AppConfig.AppConfigDefaults.getFutDeviceTypeList(this)

    // Checks ApplicationInfo.FLAG_DEBUGGABLE
    override val isDebuggable: Boolean get() = 0 != (get<Context>().applicationInfo.flags and 2)
}
