package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

/** Error callback of observeGetSend2TVPlayerContent: logs the error and clears the content. */
internal class ContentErrorHandler(
    private val stb: Send2TVPlayImplSTB
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        stb.log(e)
        // With currentContent cleared, later position updates fall into the ignore branch.
        stb.sendContent(Option.empty())
        stb.currentContent = Option.empty()
    }
}
