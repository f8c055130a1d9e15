/*
 * Exposes the subtitle tracks of impl.playerCC as a Function0 of List<MediaTrack>, asking the
 * player again each time it is invoked.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.cast.model.MediaTrack
import kotlin.jvm.functions.Function0

/**
 * Get subtitles CC
 */
internal class GetSubtitlesCC(private val impl: Send2TVPlayImpl): Function0<List<MediaTrack>> {

	override fun invoke(): List<MediaTrack> {
		return impl.playerCC.getSubtitles()
	}
}
