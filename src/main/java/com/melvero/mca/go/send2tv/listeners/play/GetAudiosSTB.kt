/*
 * Exposes the audio track list of impl.playerSTB as a Function0, querying the player again on
 * every invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.cast.model.MediaTrack
import kotlin.jvm.functions.Function0

/**
 * Get Audios STB
 */
internal class GetAudiosSTB(private val impl: Send2TVPlayImpl): Function0<List<MediaTrack>> {

	override fun invoke(): List<MediaTrack> {
		return impl.playerSTB.getAudios()
	}
}
