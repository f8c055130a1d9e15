/*
 * Exposes the subtitle tracks of impl.playerSTB as a Function0 of List<MediaTrack>, asking the
 * player again each time it is invoked.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.cast.model.MediaTrack
import kotlin.jvm.functions.Function0

/**
 * Get subtitles STB
 */
internal class GetSubtitlesSTB(private val impl: Send2TVPlayImpl): Function0<List<MediaTrack>> {

	override fun invoke(): List<MediaTrack> {
		return impl.playerSTB.getSubtitles()
	}
}
