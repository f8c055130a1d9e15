package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.type.DEFAULT_DEVICE_TYPES_MANAGED

/**
 * Provides accessors for user device configuration.
 */
interface UserDeviceSettings {
    /**
     * [STRING] Different type of devices managed.
     * Default: DEFAULT_DEVICE_TYPES_MANAGED
     */
    val deviceTypesManaged: String
        get() = GvpConfigFacade.global?.userSettings?.deviceTypesManaged
            ?: DEFAULT_DEVICE_TYPES_MANAGED

    /**
     * No default here: null means no limit is configured, and callers decide how many devices to
     * show.
     */
    val maxTrustedDevicesShown: Int?
        get() = GvpConfigFacade.global?.userSettings?.maxTrustedDevicesShown
}
