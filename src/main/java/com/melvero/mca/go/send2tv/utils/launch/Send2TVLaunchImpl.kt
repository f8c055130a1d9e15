/*
 * Routes launch, launchability checks and reset to either a Chromecast or an STB launcher, based
 * on the type of the currently paired device. The device type is read again from the pairing on
 * every call, so a change of paired device takes effect without rebuilding this object. Both
 * delegate launchers are created when this object is constructed, and each is given a
 * ContentLaunchTimer obtained from Koin.
 */
package com.melvero.mca.go.send2tv.utils.launch

import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.launchCommand
import com.melvero.mca.go.send2tv.api.discover.launchCommandSuspend
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.utils.ContentLaunchTimer
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class Send2TVLaunchImpl : Send2TVLaunch, KoinComponent {

    companion object {
        /**
         * -1 means no position; the Chromecast launcher sets a play position only when the
         * requested time is greater than this.
         */
        const val NO_CONTENT = -1L
        const val NO_POSITION = -1L
    }

    private val send2tvPairing: Send2TVPairing by inject()

    private val launcherCC: Send2TVLaunch = Send2TVLaunchImplChromeCast(contentLaunchTimer = get<ContentLaunchTimer>())
    private val launcherSTB: Send2TVLaunch = Send2TVLaunchImplSTB(contentLaunchTimer = get<ContentLaunchTimer>())


    /**
     * Null when no device is currently paired.
     */
    private val deviceType : RemoteType? get() = send2tvPairing.currentPairedDevice.orNull()?.type

    /**
     * Only an STB device can refuse content here; Chromecast, any other type and a null type all
     * answer true.
     */
    override suspend fun canLaunchContent(launchContentPid: String, launchMediaType: MediaType): Boolean = when (deviceType) {
        RemoteType.STB -> launcherSTB.canLaunchContent(launchContentPid = launchContentPid, launchMediaType = launchMediaType)
        else -> true
    }


    override suspend fun launchRemoteMedia(builder: Send2TVLaunchParamsBuilder) {
        Send2TVLog.logDebug(msg = "[send2tv-launch] : launchRemoteMedia")
        // The suspending dispatch is used because the delegate launchRemoteMedia calls are
        // themselves suspend functions.
        deviceType.launchCommandSuspend(
            ccCommand = {
                launcherCC.launchRemoteMedia(builder)
            }, stbCommand = {
                launcherSTB.launchRemoteMedia(builder)
            }, noCommand = {
                Send2TVLog
            })
    }

    override fun reset() {
        Send2TVLog.logDebug(msg = "[send2tv-launch] : reset")
        // reset is not a suspend function, so it uses the plain launchCommand dispatch.
        deviceType.launchCommand(
            ccCommand = {
                launcherCC.reset()
            }, stbCommand = {
                launcherSTB.reset()
            }, noCommand = {
                Send2TVLog
            })
    }
}
