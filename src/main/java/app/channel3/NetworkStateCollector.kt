/*
 * Collects connection-type changes from a flow and, for each value, fetches
 * UpdateApplicationCheckNetworkUseCase from Koin and calls it with CheckState.NOT_CHECKED; the
 * connection type itself is never read.
 */
package app.channel3

import app.checks.UpdateApplicationCheckNetworkUseCase
import com.melvero.mca.gvpclient.model.type.CheckState
import kotlinx.coroutines.flow.FlowCollector
import app.network.ConnectionType
import org.koin.core.Koin

class NetworkStateCollector(private val koin: Koin) :
    FlowCollector<ConnectionType> {
    override suspend fun emit(value: ConnectionType) {
        handleNetworkState(value)
    }

    private suspend fun handleNetworkState(connectionType: ConnectionType) {
        // every connection change marks the network check as not checked
        koin
            .get<UpdateApplicationCheckNetworkUseCase>()
            .invoke(CheckState.NOT_CHECKED)
    }
}
