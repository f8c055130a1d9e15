package app.settings

import app.config2.GvpConfigFacade
import app.configuration.ConfigurationRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Each getter rereads the configuration on every access; nothing is cached.
 */
interface CurrencyFormatSettings : KoinComponent {
    /**
     * Symbol for the currency format.
     * Falls back to the instance settings, then to "" (empty).
     */
    val currencyFormatSymbol: String
        get() = GvpConfigFacade.global?.general?.currencyFormat?.currencyFormat
            ?: get<ConfigurationRepository>().getInstanceSettings()?.currencyFormat
            ?: ""

    /**
     * Character that acts as decimal separator in the currency format.
     * Default: ','
     */
    val decimalSeparator: Char
        get() = GvpConfigFacade.global?.general?.currencyFormat?.decimalSeparator?.let {
            // An empty configured separator is treated like a missing one and falls back to ','.
            if (it.isNotEmpty()) it.first() else ",".first()
        } ?: ",".first()

    /**
     * Character that acts as thousands separator in the currency format.
     * Default: '.'
     */
    val thousandsSeparator: Char
        get() = GvpConfigFacade.global?.general?.currencyFormat?.millarSeparator?.let {
            // Same rule as the decimal separator: an empty or missing value falls back to '.'.
            if (it.isNotEmpty()) it.first() else ".".first()
        } ?: ".".first()

    /**
     * Indicates whether the application should use decimals or not.
     * Default: false
     */
    val useOfDecimals: Boolean
        get() = GvpConfigFacade.global?.general?.currencyFormat?.useOfDecimals ?: false
}
