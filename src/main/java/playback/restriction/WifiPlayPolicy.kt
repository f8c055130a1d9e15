/*
 * Decides whether a live schedule may be played when Wi-Fi is restricted, without checking the
 * current connection. A null schedule gives NoDataPlayError, and a disabled flag allows every
 * non-null schedule.
 */
package playback.restriction

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isWifiForbidden
import app.di.Send2TvModule
import org.koin.core.component.get
import app.playerror.PlayError

class WifiPlayPolicy : PlayRestrictionPolicy {

    override fun transform(item: LiveSchedule?): PlayError {
        return item?.let {
            // Unlike the other policies, the flag is fetched only for non-null items, so a null
            // schedule never touches Koin.
            val playNetworkingEnabled = get<Boolean>(qualifier = Send2TvModule.playNetworkEnabledKey)
            // Restrictions are only checked when the flag is enabled
            if (playNetworkingEnabled.not()) PlayError.Allowed
            else when {
                it.forbiddenTechnology.isWifiForbidden() ->
                    PlayError.WifiPlayError
                else -> PlayError.Allowed
            }
        } ?: PlayError.NoDataPlayError
    }
}
