package app.extensions

import app.config2.GvpConfigFacade
import app.settings.BingeWatchingSettings.BingeWatchingHelpers.getBingeWatchingCreditsPercentageLND
import app.settings.BingeWatchingSettings.BingeWatchingHelpers.getBingeWatchingCreditsPercentageVOD
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.CommercializationType

/**
 * The share of the item's duration after which its closing credits start: the catch-up (LND)
 * setting for catch-up items, the VOD one for the others.
 */
val PlayableItem.bingeWatchingPercentage: Double
    get() = when (commercializationType) {
        CommercializationType.TRANSPARENT_CATCHUP,
        CommercializationType.EXTERNAL_CATCHUP,
        CommercializationType.NETWORK_CATCHUP -> GvpConfigFacade.getBingeWatchingCreditsPercentageLND()
        else -> GvpConfigFacade.getBingeWatchingCreditsPercentageVOD()
    }
