/*
 * Declares the contract for sending media to a paired TV: checking whether content can launch,
 * launching it from a builder, and resetting launcher state.
 */
package com.melvero.mca.go.send2tv.utils.launch

import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder

interface Send2TVLaunch {

    suspend fun launchRemoteMedia(builder: Send2TVLaunchParamsBuilder)

    suspend fun canLaunchContent(launchContentPid: String, launchMediaType: MediaType) : Boolean

    fun reset()
}
