/*
 * Hands out the current Send2TV content of impl.playerSTB as an arrow Option, with absence shown
 * as None; the player is asked again on every invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import kotlin.jvm.functions.Function0

/**
 * Get Send2TV content STB
 */
internal class GetSend2TVContentSTB(private val impl: Send2TVPlayImpl): Function0<Option<Send2TVPlayerContent>> {

	override fun invoke(): Option<Send2TVPlayerContent> {
		return impl.playerSTB.getSend2TVContent()
	}
}
