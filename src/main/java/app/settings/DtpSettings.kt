package app.settings

import app.config2.GvpConfigFacade
import app.configuration.ConfigurationRepository
import com.melvero.mca.gvpclient.model.config.getDtpChannelId
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Interface used to locate DTP settings.
 */
interface DtpSettings : KoinComponent {
    /**
     * Indicates if is enabled DTP technology for this instance.
     *
     * Default: false
     */
    val isDtpEnabled: Boolean
        get() = get<ConfigurationRepository>()
            .getInstanceSettings()?.enableDtp
            ?: false

    /**
     * Indicates if is enabled DTP in 3G for this instance.
     *
     * Default: false
     */
    val isDtp3GEnabled: Boolean
        get() = GvpConfigFacade.androidKeyValues?.dtp?.enableDtp3G ?: false

    /**
     * Bitrate used for DTP downloads.
     * Default: -1
     */
    val downloadBitrate: Int
        get() = GvpConfigFacade.androidKeyValues?.dtp?.downloadBitrate ?: -1

    /**
     * Channel id used for DTP.
     * Default: -1
     */
    val dtpChannelId: Long
        get() = GvpConfigFacade.androidKeyValues?.dtp?.getDtpChannelId() ?: -1L
}
