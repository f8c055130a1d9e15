package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.Version
import com.melvero.mca.gvpclient.model.config.minAndroidVersion
import com.melvero.mca.gvpclient.model.config.minAppVersion
import com.melvero.mca.gvpclient.model.config.mktAndroidVersion
import com.melvero.mca.gvpclient.model.config.mktAppVersion

/**
 * SDK version settings read from the Android key values.
 */
interface SdkVersionSettings {
    /**
     * Market Android version.
     * Default: -1
     */
    val mktAndroidVersion: Int
        get() = GvpConfigFacade
            .androidKeyValues?.version?.mktAndroidVersion
            ?: -1

    /**
     * Market app version.
     * Default: null
     */
    val mktAppVersion: Version?
        get() = GvpConfigFacade
            .androidKeyValues?.version?.mktAppVersion

    /**
     * Minimum Android version.
     * Default: -1
     */
    val minAndroidVersion: Int
        get() = GvpConfigFacade
            .androidKeyValues?.version?.minAndroidVersion
            ?: -1

    /**
     * Minimum app version.
     * Default: null
     */
    val minAppVersion: Version?
        get() = GvpConfigFacade
            .androidKeyValues?.version?.minAppVersion
}
