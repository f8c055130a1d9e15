/*
 * Maps a home zone result to a status and decides from that status whether playback is blocked.
 */
package app.homezone

import com.melvero.mca.gvpclient.model.type.HomeZoneResult
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

internal fun HomeZoneResult.toHomeZoneStatus(isHomeBlockUserServiceEnabled: Boolean): HomeZoneStatus {
    return when (this) {
        HomeZoneResult.AT_HOME -> HomeZoneStatus.AT_HOME
        else ->
            if (isHomeBlockUserServiceEnabled) HomeZoneStatus.OUT_OF_HOME else HomeZoneStatus.OUT_OF_HOME_ONLY_PER_PROVIDER
    }
}

internal fun isBlockedAtHome(
    homeZoneStatus: HomeZoneStatus,
    isHomeBlocked: Boolean,
    isRecording: Boolean
): Boolean {
    return when (homeZoneStatus) {
        HomeZoneStatus.AT_HOME -> false
        HomeZoneStatus.OUT_OF_HOME -> isHomeBlocked
        // Here, only recordings follow isHomeBlocked. For example, a live stream with
        // isHomeBlocked true is still not blocked.
        HomeZoneStatus.OUT_OF_HOME_ONLY_PER_PROVIDER -> if (isRecording) isHomeBlocked else false
    }
}
