/*
 * Hands out the current Send2TV content of impl.playerCC as an arrow Option, so absent content
 * arrives as None rather than null, and fetches it on each invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import kotlin.jvm.functions.Function0

/**
 * Get Send2TV content CC
 */
internal class GetSend2TVContentCC(private val impl: Send2TVPlayImpl): Function0<Option<Send2TVPlayerContent>> {

	override fun invoke(): Option<Send2TVPlayerContent> {
		return impl.playerCC.getSend2TVContent()
	}
}
