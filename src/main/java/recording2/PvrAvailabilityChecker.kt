package recording2

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.isServiceEnabled
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.ServiceTypeName

class PvrAvailabilityChecker {

    fun canRecordProgram(
        program: LiveSchedule,
        liveChannel: LiveChannel,
        userServices: List<UserService>
    ): Boolean {
        // Only subscribed channels, playable or not, can record. Every other mode returns false
        // before any service is checked.
        return when (liveChannel.mode) {
            LiveChannelMode.SUBSCRIBED_PLAYABLE, LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> {
                // cPVR takes precedence. When it is enabled, nPVR is never consulted, even if the
                // cPVR checks reject the program.
                userServices.isServiceEnabled(ServiceTypeName.C_PVR).let { isCPVREnabled ->
                    if (isCPVREnabled) {
                        // If cPVR is enabled, we check if this program can be recorded by cPVR
                        // It means if channel is manageable by cPVR but not by the program itself (cpvrDisable)
                        liveChannel.isPVRManagable && !program.cpvrDisable
                    } else {
                        // Otherwise, if nPVR service enabled, we verify the channel's DVR flag and the program's network DVR flag
                        userServices.isServiceEnabled(ServiceTypeName.N_PVR)
                                && liveChannel.isDvr
                                && program.epgNetworkDvrFlag
                    }
                }
            }
            else -> false
        }
    }
}
