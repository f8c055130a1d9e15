/*
 * Sets the player's subtitle, but the configured subtitles-off key is replaced by the configured
 * default subtitle; other keys pass through unchanged.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.repository.player.Player

internal suspend fun setSelectedSubtitle(
    player: Player,
    selectedSubtitle: String,
    stb: Send2TVPlayImplSTB
) {
    val finalSubtitleKey =
        if (selectedSubtitle == stb.send2TVConfig().subtitlesOff) stb.send2TVConfig().defaultSubtitle else selectedSubtitle
    player.setSubtitle(finalSubtitleKey)
}
