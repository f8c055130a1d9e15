/*
 * Forwards each connection state emitted by ConnectionStatesGetter to
 * HomeZoneSyncUseCase.updateConnectionData, collecting inside a coroutine launched on the injected
 * scope. At most one collecting job is kept, and stopping cancels and clears it.
 */
package app.connection2

import connection.ConnectionStatesGetter
import homezone2.HomeZoneSyncUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.log.PayTvLog

class HomeZoneAndConnectionStateMonitorImpl(
    private val scope: CoroutineScope,
    private val getConnectionDataStateUseCase: ConnectionStatesGetter,
    private val checkHomeZoneUseCase: HomeZoneSyncUseCase
): ConnectionStateMonitor {

    private var listenJob: Job? = null

    override fun startListeningConnectionChanges() {
        PayTvLog.d("")

        // Cancels any earlier collector first so that two collectors never run at once.
        stopListening()
        listenJob = scope.launch {
            getConnectionDataStateUseCase.getConnectionStates().collect {
                PayTvLog.d("$it")
                checkHomeZoneUseCase.updateConnectionData(it)
            }
        }
    }

    override fun stopListening() {
        PayTvLog.d("")

        listenJob?.cancel()
        listenJob = null
    }
}
