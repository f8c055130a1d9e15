package app.settings

import app.config2.GvpConfigFacade
import app.configuration.ConfigurationRepository
import org.koin.core.component.KoinComponent

/**
 * Channel-domain settings that the rest of the app reads at runtime: the
 * root channel ID, the TVoD/VoD channel IDs, and the `tvodEnable` flag.
 */
interface ChannelSettings : KoinComponent {

    /**
     * `InstanceSettings.rootChannelId`. Defaults to `-1` when no instance
     * settings are available.
     */
    fun getRootChannelId(): Int

    /** `channelMap.tvTVoDChannelId`. Defaults to `-1`. */
    fun getTvTVodChannelId(): Int

    /** `channelMap.vodChannelCatchupId`. Defaults to `-1`. */
    fun getVodChannelCatchupId(): Int

    /** `androidKeyValues.defaultSettings.tVodEnable`. */
    fun isTvodEnabled(): Boolean

    /**
     * Every getter returns -1 or false when a link in its chain is null, and none of them throws.
     */
    object ChannelSettingsHelper {
        /**
         * This resolves ConfigurationRepository from Koin on every call, which works because this
         * interface extends KoinComponent.
         */
        fun getRootChannelId(self: ChannelSettings): Int =
            self.getKoin().get<ConfigurationRepository>().getInstanceSettings()?.rootChannelId ?: -1

        /**
         * Unlike the root ID, this comes from the facade's channel map, not the repository.
         */
        fun getTvTVodChannelId(self: ChannelSettings): Int =
            GvpConfigFacade.channelMap?.tvTVoDChannelId ?: -1

        fun getVodChannelCatchupId(self: ChannelSettings): Int =
            GvpConfigFacade.channelMap?.vodChannelCatchupId ?: -1

        fun isTvodEnabled(self: ChannelSettings): Boolean =
            GvpConfigFacade.androidKeyValues?.defaultSettings?.tVodEnable ?: false
    }
}
