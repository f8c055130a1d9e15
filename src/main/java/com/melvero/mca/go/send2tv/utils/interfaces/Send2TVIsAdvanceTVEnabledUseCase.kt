/*
 * Suspending check, invoked like a function, given a nullable channel pid and a position.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

interface Send2TVIsAdvanceTVEnabledUseCase {
    suspend operator fun invoke(channelPid: String?, positionInSeconds: Long): Boolean
}
