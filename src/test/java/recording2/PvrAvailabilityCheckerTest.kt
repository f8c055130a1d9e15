/*
 * Unit-tests PvrAvailabilityChecker.canRecordProgram without Android. The channel and programme
 * helpers default to values that allow recording, so each case flips one flag against a cPVR,
 * nPVR, combined or empty service list.
 */
package recording2

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Whether a programme can be recorded, by channel mode and the user's cPVR/nPVR service. */
class PvrAvailabilityCheckerTest {

    private val checker = PvrAvailabilityChecker()
    /**
     * One service of each recording type; combined with + for the cases that need both.
     */
    private val cpvr = listOf(UserService(serviceTypeName = ServiceTypeName.C_PVR.value))
    private val npvr = listOf(UserService(serviceTypeName = ServiceTypeName.N_PVR.value))

    /**
     * Defaults: subscribed and playable, PVR-manageable and DVR-enabled.
     */
    private fun channel(mode: LiveChannelMode = LiveChannelMode.SUBSCRIBED_PLAYABLE, manageable: Boolean = true, dvr: Boolean = true) =
        LiveChannel(mode = mode, isPVRManagable = manageable, isDvr = dvr)

    /**
     * Defaults: cPVR not disabled, network DVR flag set.
     */
    private fun program(cpvrDisable: Boolean = false, networkDvr: Boolean = true) =
        LiveSchedule(cpvrDisable = cpvrDisable, epgNetworkDvrFlag = networkDvr)

    @Test
    fun cloudRecordingDecidesFirstThenNetworkRecording() {
        // All defaults with cPVR: recordable.
        assertTrue(checker.canRecordProgram(program(), channel(), cpvr))
        // With nPVR, a subscribed channel that is not playable still records.
        assertTrue(checker.canRecordProgram(program(), channel(mode = LiveChannelMode.SUBSCRIBED_NON_PLAYABLE), npvr))
        // cPVR on: the channel must be manageable and the programme not excluded; nPVR is not asked.
        assertFalse(checker.canRecordProgram(program(cpvrDisable = true), channel(), cpvr + npvr))
        // cPVR alone on a channel that is not manageable: refused.
        assertFalse(checker.canRecordProgram(program(), channel(manageable = false), cpvr))
        // nPVR: the channel's and the programme's DVR flags.
        assertFalse(checker.canRecordProgram(program(networkDvr = false), channel(), npvr))
        // nPVR on a channel without DVR: refused.
        assertFalse(checker.canRecordProgram(program(), channel(dvr = false), npvr))
    }

    @Test
    fun nothingRecordsOnAChannelNotSubscribedOrWithoutARecordingService() {
        // Both services, but the channel is not subscribed: refused.
        assertFalse(checker.canRecordProgram(program(), channel(mode = LiveChannelMode.NON_SUBSCRIBED), cpvr + npvr))
        // No recording service at all: refused even with every flag allowing it.
        assertFalse(checker.canRecordProgram(program(), channel(), emptyList()))
    }
}
