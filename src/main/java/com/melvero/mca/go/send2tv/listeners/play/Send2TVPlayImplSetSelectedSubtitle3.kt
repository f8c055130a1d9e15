/*
 * A no-argument callback that only logs, tagged with impl.TAG, that subtitle subtitleKey could not
 * be updated.
 */
package com.melvero.mca.go.send2tv.listeners.play

class Send2TVPlayImplSetSelectedSubtitle3(
        private val impl: Send2TVPlayImpl,
        private val subtitleKey: String
) : () -> Unit {

    override fun invoke() {
        impl.log("[${impl.TAG}.updateSubtitle] player Can´t updateSubtitle $subtitleKey")
    }

}
