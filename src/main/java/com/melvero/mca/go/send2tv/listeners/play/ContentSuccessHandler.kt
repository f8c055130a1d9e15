package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.toSend2TVPlayerContent

/**
 * Success callback of observeGetSend2TVPlayerContent: converts the
 * Send2TVContent to a Send2TVPlayerContent, sends it to the view and
 * stores it as the current content of the STB.
 */
internal class ContentSuccessHandler(
    private val stb: Send2TVPlayImplSTB
) : (Option<Send2TVContent>) -> Unit {

    override fun invoke(option: Option<Send2TVContent>) {
        val content = option.toSend2TVPlayerContent()
        // The view is notified before currentContent changes, so anything reading currentContent
        // during sendContent still sees the previous content.
        stb.sendContent(content)
        stb.currentContent = content
    }
}
