/*
 * Decides whether a live schedule may be played when mobile data is restricted, without checking
 * which network is currently in use. A null schedule always gives NoDataPlayError, and a disabled
 * network flag lets any non-null schedule play.
 */
package playback.restriction

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isDataForbidden
import app.di.Send2TvModule
import org.koin.core.component.get
import app.playerror.PlayError

class MobilePlayPolicy : PlayRestrictionPolicy {

    override fun transform(item: LiveSchedule?): PlayError {
        // The flag is fetched from Koin on every call, before the null check, so a missing binding
        // fails even for a null item.
        val playNetworkingEnabled = get<Boolean>(qualifier = Send2TvModule.playNetworkEnabledKey)
        return item?.let {
            // Restrictions are only checked when the flag is enabled
            if (playNetworkingEnabled.not()) PlayError.Allowed
            else when {
                // Any schedule whose forbidden technologies include data is blocked.
                it.forbiddenTechnology.isDataForbidden() ->
                    PlayError.MNPlayError
                else -> PlayError.Allowed
            }
        } ?: PlayError.NoDataPlayError
    }
}
