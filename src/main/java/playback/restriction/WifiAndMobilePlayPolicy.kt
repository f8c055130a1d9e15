/*
 * Decides whether a live schedule may be played by combining its forbidden technologies with the
 * two injected connection checkers. A null schedule gives NoDataPlayError, and a disabled network
 * flag allows every non-null schedule. Otherwise a forbidden technology only blocks playback when
 * the matching checker reports true.
 */
package playback.restriction

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isDataForbidden
import com.melvero.mca.gvpclient.model.type.isWifiForbidden
import connection.ConnectionActiveChecker
import connection.ReconnectingChecker
import app.di.Send2TvModule
import org.koin.core.component.get
import app.playerror.PlayError

class WifiAndMobilePlayPolicy(
    private val isConnectedToMobileUseCase: ConnectionActiveChecker,
    private val isConnectedToWifiUseCase: ReconnectingChecker
) : PlayRestrictionPolicy {

    override fun transform(item: LiveSchedule?): PlayError {
        // Read from Koin on every call, so a changed binding takes effect on the next call.
        val playNetworkingEnabled = get<Boolean>(qualifier = Send2TvModule.playNetworkEnabledKey)
        return item?.let {
            // Restrictions are only checked when the flag is enabled
            if (playNetworkingEnabled.not()) PlayError.Allowed
            else when {
                // The Wi-Fi rule is tested first, so when both technologies are forbidden and both
                // checkers return true, the result is WifiPlayError rather than MNPlayError.
                it.forbiddenTechnology.isWifiForbidden() && isConnectedToWifiUseCase.isReconnecting() ->
                    PlayError.WifiPlayError
                // For example, if data is forbidden but isConnectionActive() returns false, this
                // branch is skipped and the schedule is Allowed.
                it.forbiddenTechnology.isDataForbidden() && isConnectedToMobileUseCase.isConnectionActive() ->
                    PlayError.MNPlayError
                else -> PlayError.Allowed
            }
        } ?: PlayError.NoDataPlayError
    }
}
