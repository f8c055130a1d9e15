/*
 * Declares a live content check whose chained setters supply the timestamp, channel id and content
 * mode before the inherited invocation runs.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent.ContentMode

interface CanControlRemoteLiveContentUseCase : CanControlRemoteContentUseCase {
	fun setCurrentTimestampInMs(currentTimestampInMs: Long): CanControlRemoteLiveContentUseCase
	fun setChannelId(channelId: Long): CanControlRemoteLiveContentUseCase
	fun setContentType(contentMode: ContentMode): CanControlRemoteLiveContentUseCase
}
