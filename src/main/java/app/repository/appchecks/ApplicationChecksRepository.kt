/*
 * Declares access to application checks in two parts. One is a StateFlow of the current checks
 * state, which callers can set or reset. The other is a flow of check events that callers feed
 * through a suspending send.
 */
package app.repository.appchecks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState

interface ApplicationChecksRepository {
    val applicationChecksState: StateFlow<ApplicationChecksState>
    fun reset()

    val applicationCheckEvents: Flow<ApplicationCheckEvent>
    suspend fun sendApplicationCheckEvent(applicationCheckEvent: ApplicationCheckEvent)
    fun setApplicationChecksState(applicationChecksState: ApplicationChecksState)
}
