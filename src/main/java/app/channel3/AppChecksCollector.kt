/*
 * Collects application-checks state from a flow and, for each emitted value, fetches
 * EvaluateApplicationChecksStateUseCase from Koin and invokes it; the emitted state itself is
 * never read.
 */
package app.channel3

import app.checks.EvaluateApplicationChecksStateUseCase
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import kotlinx.coroutines.flow.FlowCollector
import org.koin.core.Koin

class AppChecksCollector(private val koin: Koin) :
    FlowCollector<ApplicationChecksState> {
    override suspend fun emit(value: ApplicationChecksState) {
        handleChecksState(value)
    }

    private suspend fun handleChecksState(state: ApplicationChecksState) {
        koin
            .get<EvaluateApplicationChecksStateUseCase>()
            .invoke()

    }
}
