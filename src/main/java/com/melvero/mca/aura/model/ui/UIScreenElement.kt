/*
 * Immutable UI-side record of one on-screen element, carrying its identifiers, playback position,
 * episode details and focus flag.
 */
package com.melvero.mca.aura.model.ui

data class UIScreenElement (
        val ucid: String?,
        val vod: Boolean,
        val type: UIScreenElementType?,
        val resumeTime: String?,
        val liveProgramId: String?,
        val season: String?,
        val episode: String?,
        val title: String?,
        val focus: Boolean
)
