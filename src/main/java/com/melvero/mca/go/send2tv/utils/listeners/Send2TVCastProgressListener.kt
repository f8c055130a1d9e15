/*
 * Forwards each media client progress tick to the dispatcher and marks it as STREAM_PROGRESS on
 * castEventFlow.
 */
package com.melvero.mca.go.send2tv.utils.listeners

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import arrow.core.Option
import arrow.core.some

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.models.CastEventType
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher

class Send2TVCastProgressListener(
	private val eventDispatcher : Send2TVEventDispatcher
) : RemoteMediaClient.ProgressListener {

	private val _castEventTypeFlow= MutableStateFlow<Option<CastEventType>>(Option.empty())
	val castEventFlow : StateFlow<Option<CastEventType>> = _castEventTypeFlow.asStateFlow()

	override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
		eventDispatcher.onSend2TVProgressUpdated(progressMs, durationMs)
		// Equal values are not re-emitted, so after the first tick collectors see no new emission,
		// while the dispatcher still gets every tick.
		_castEventTypeFlow.value = CastEventType.STREAM_PROGRESS.some()
	}

}
