/*
 * Contract for Send2TV support: a read-only connection state plus start and cancel hooks.
 */
package detail.delegates

import app.detail2.ConnectionState
import kotlinx.coroutines.flow.StateFlow

interface Send2TVDelegate {
    val state: StateFlow<ConnectionState>
    fun initSend2TV()
    fun cancel()
}
