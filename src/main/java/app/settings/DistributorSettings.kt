package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.app.DistributorInfo
import com.melvero.mca.gvpclient.model.config.toDistributorInfo

/**
 * Settings related to distributors.
 */
interface DistributorSettings {

    /**
     * List of third-party distributors.
     */
    val distributors: List<DistributorInfo>
        get() = GvpConfigFacade.settings.global?.thirdParty?.servicesConfig?.map { config ->
            config.toDistributorInfo(config.distributor)
        } ?: emptyList()
}
