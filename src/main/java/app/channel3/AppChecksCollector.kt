package app.channel3

import app.checks.EvaluateApplicationChecksStateUseCase
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives state emissions one at a time. Each one runs EvaluateApplicationChecksStateUseCase to
 * completion before the next emission is taken.
 */
class AppChecksCollector(private val koin: Zr.a_2) :
    FlowCollector<ApplicationChecksState> {
    override suspend fun emit(value: ApplicationChecksState) {
        handleChecksState(value)
    }

    private suspend fun handleChecksState(state: ApplicationChecksState) {
        koin.h().f()
            .f<EvaluateApplicationChecksStateUseCase>(EvaluateApplicationChecksStateUseCase::class, null, null)
            .invoke()

    }
}
