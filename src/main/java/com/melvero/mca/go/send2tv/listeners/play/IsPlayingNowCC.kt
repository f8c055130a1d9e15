/*
 * Captures an id and a MediaType at construction, then on each invoke asks impl.playerCC whether
 * that item is playing now.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.gvpclient.model.type.MediaType
import kotlin.jvm.functions.Function0

/**
 * Is Playing now CC
 */
internal class IsPlayingNowCC(private val impl: Send2TVPlayImpl, private val id: Long, private val mediaType: MediaType): Function0<Boolean> {

	override fun invoke(): Boolean {
		return impl.playerCC.isPlayingNow(id, mediaType)
	}
}
