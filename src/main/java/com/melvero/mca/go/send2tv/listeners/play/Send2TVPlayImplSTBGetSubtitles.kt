/*
 * Returns an empty MediaTrack list on every call; it takes no arguments.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.cast.model.MediaTrack

internal object Send2TVPlayImplSTBGetSubtitles : (()-> List<MediaTrack>) {

    override fun invoke(): List<MediaTrack> {
        return emptyList()
    }
}
