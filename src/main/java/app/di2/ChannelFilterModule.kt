/*
 * Registers two Boolean flags in Koin. Each flag is a factory, so it is recomputed from
 * GvpConfigFacade every time it is resolved and reflects the current configuration.
 */
package app.di2

import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ChannelFilterModule : ModuleProvider {

    val channelMapsFilterEnabledQualifier = named("IS_CHANNEL_MAPS_FILTER_ENABLED")
    val locationForEpgNeededQualifier = named("IS_LOCATION_FOR_EPG_NEEDED")
    /**
     * This is the same qualifier object as the one above under a second name, so either name
     * resolves the same definition.
     */
    val LOCATION_FOR_EPG_NEEDED_QUALIFIER = locationForEpgNeededQualifier

    override fun module() = module {
        // The channel maps filter also depends on the user's location
        factory(qualifier = locationForEpgNeededQualifier) {
            // Resolves to true when either flag is on; for example, location EPG off with the
            // channel maps filter on still yields true.
            GvpConfigFacade.isLocationBasedEpgEnabled || GvpConfigFacade.isChannelMapsFilterEnabled()
        }

        factory(qualifier = channelMapsFilterEnabledQualifier) {
            GvpConfigFacade.isChannelMapsFilterEnabled()
        }
    }
}
