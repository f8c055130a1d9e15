/*
 * Exposes the audio track list of impl.playerCC as a Function0; nothing is cached, so each invoke
 * asks the player again.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.cast.model.MediaTrack
import kotlin.jvm.functions.Function0

/**
 * Get Audios CC
 */
internal class GetAudiosCC(private val impl: Send2TVPlayImpl): Function0<List<MediaTrack>> {

	override fun invoke(): List<MediaTrack> {
		return impl.playerCC.getAudios()
	}
}
