/*
 * Declares a store whose StateFlow holds the current application checks state, which can be set or
 * cleared, alongside a separate Flow of check events that a suspending handler processes.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ApplicationChecksStore {
    val checksState: StateFlow<ApplicationChecksState>
    fun setChecksState(checksState: ApplicationChecksState)
    fun clearChecks()
    val applicationCheckEvents: Flow<ApplicationCheckEvent>
    suspend fun handleCheckEvent(applicationCheckEvent: ApplicationCheckEvent)
}
