/*
 * When invoked, calls impl.playerSTB.startOver with the scope and channel id captured at
 * construction.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class Send2TVPlayImplStartOver2(
        private val impl: Send2TVPlayImpl,
        private val scope: CoroutineScope,
        private val channelId: String
) : () -> Unit {

    override fun invoke() {
        impl.playerSTB.startOver(scope, channelId)
    }

}
