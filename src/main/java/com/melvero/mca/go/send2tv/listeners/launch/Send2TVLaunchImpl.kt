/*
 * Decides whether a remote media launch is needed and hands it to a device-specific launcher. The
 * content id already sent to the TV, read from the injected Send2TVPlay, is compared with the
 * content id in the builder's media info. Only when they differ, or the sent id parses to -1, is
 * launchCommand given the paired device's type with one lambda per branch. Otherwise onLaunched
 * receives false and no launcher is called.
 */
package com.melvero.mca.go.send2tv.listeners.launch

import arrow.core.getOrElse

import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.launchCommand
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerManager
import com.melvero.mca.gvpclient.util.GvpIdParser

import kotlinx.coroutines.CoroutineScope

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Send2TVLaunchImpl : LoggerSend2TV, Send2TVLaunch, KoinComponent {

    private val TAG = javaClass.simpleName

    private val send2tvPairing: Send2TVPairing by inject()
    private val send2tvPlay: Send2TVPlay by inject()
    private val send2tvPlayerManager: Send2TVPlayerManager by inject()

    /**
     * Both launchers are created once per instance; the chosen one receives the caller's scope,
     * builder and callback unchanged.
     */
    private val launcherCC: Send2TVLaunch = Send2TVLaunchImplChromeCast()
    private val launcherSTB: Send2TVLaunch = Send2TVLaunchImplSTB()

    override fun launchRemoteMedia(scope: CoroutineScope, builder: Send2TVLaunchParamsBuilder, onLaunched: (Boolean) -> Unit) {
        log("[$TAG.launchRemoteMedia]")

        val requestedGvpId = GvpIdParser.parse(send2tvPlay.getSend2TVContent().flatMap { it.content }.getOrElse { "-1" }) // TODO a veure el valor per defecte
        // Missing media info yields -1L.
        val launchGvpId = builder.mediaInfo.map { it.contentId.toLong() }.getOrElse { -1L } // TODO a veure el valor per defecte

        // Example: a sent id of 42 and a launch id of 42 skips the launch. A sent id of 42 with a
        // launch id of 7, or a sent id of -1, dispatches it.
        if ((requestedGvpId == -1L || requestedGvpId != launchGvpId)) {
            launchCommand(getDeviceType(),
                chrome = {
                    launcherCC.launchRemoteMedia(scope, builder, onLaunched)
                },
                stb = {
                    launcherSTB.launchRemoteMedia(scope, builder, onLaunched)
                },
                no = {
                    log("[$TAG.launchCommand] No paired device")
                    onLaunched(false)
                })
        } else {
            // The requested content already matches, so the callback reports false.
            onLaunched(false)
        }
    }

    /**
     * Returns null when no device is currently paired, and launchCommand receives that null as the
     * device type.
     */
    private fun getDeviceType(): RemoteType? = when (val device = send2tvPairing.getCurrentPairedDevice().orNull()) {
        null -> null
        else -> (device as Send2TVDevice).type
    }
}
