/*
 * Collects a flow of optional player content on the given dispatcher and tells the event
 * dispatcher to close the player when content is absent while the remote is an STB. Starting
 * cancels any earlier collection first, so one instance runs one collector at a time.
 */
package com.melvero.mca.go.send2tv.utils.player

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class Send2TVPlayerContentObserverImpl(
    private val playerContentFlow: Flow<Option<Send2TVPlayerContent>>,
    private val eventDispatcher: Send2TVEventDispatcher,
    private val send2tvPlay: Send2TVPlay,
    private val ioDispatcher: CoroutineDispatcher
) : Send2TVPlayerContentObserver {

    private var job: Job? = null

    override fun startObserving() {
        stopObserving()
        job = CoroutineScope(ioDispatcher).launch {
            // Debounce passes a value only after 5000 ms without a newer one, so a brief None
            // followed quickly by content is never acted on.
            playerContentFlow.debounce(5_000).collect {
                // The remote type is read at each emission, not at start.
                if (send2tvPlay.remoteType.isSTB() && it.isEmpty()) {
                    eventDispatcher.onPlayerShouldBeClosed()
                }
            }
        }
    }

    override fun stopObserving() {
        job?.cancel()
    }
}
