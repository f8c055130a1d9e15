/*
 * Contract for launching remote media from a params builder within a caller's coroutine scope,
 * reporting the outcome as a Boolean callback.
 */
package com.melvero.mca.go.send2tv.listeners.launch

import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder

import kotlinx.coroutines.CoroutineScope

interface Send2TVLaunch {

    fun launchRemoteMedia(scope: CoroutineScope, builder: Send2TVLaunchParamsBuilder, onLaunched: (Boolean) -> Unit)
}
