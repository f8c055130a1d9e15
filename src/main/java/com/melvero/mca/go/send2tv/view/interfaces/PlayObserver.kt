package com.melvero.mca.go.send2tv.view.interfaces

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.utils.rx.subscribe

/**
 * Interface which represents the observer of play content events
 * such as play the content in the set top box and the state of it.
 */
interface PlayObserver : CompositeObservableContainer {

    /**
     * Listener which listens the played content events
     */
    val send2TVPlay: Send2TVPlay

    /**
     * Current playing content
     */
    var content: Option<Send2TVPlayerContent>

    /**
     * Current playing content state
     */
    var playState: Option<PlayState>

    /**
     * Function to process when a launch player has been fired
     *
     * @param block function will have as param the played content
     */
    fun observePlayerContent(block: (Option<Send2TVPlayerContent>) -> Unit) {
        send2TVPlay.playerContent.subscribe(disposables) {
            // apply returns the same Option, so content is stored before the block runs; an empty
            // emission clears the previous content.
            block.invoke(it.apply { content = this })
        }
    }

    /**
     * Function to process the content state
     *
     * @param block function will have as param a state [PlayState] from the current played content
     */
    fun observePlayerState(block: (Option<PlayState>) -> Unit) {
        send2TVPlay.playerState.subscribe(disposables) {
            // As with content, playState is updated before the block runs and is cleared by an
            // empty emission.
            block.invoke(it.apply { playState = this })
        }
    }
}
