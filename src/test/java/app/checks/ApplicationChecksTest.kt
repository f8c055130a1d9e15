package app.checks

import app.channel3.AppChecksCollector
import app.di.SharedModule
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.type.CheckState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.dsl.koinApplication

/** The app checks run one at a time, network, then location, then profiles. */
class ApplicationChecksTest {

    // The checks as the start registers them (SharedModule, one of the start's modules).
    private val koin = koinApplication { modules(SharedModule.module()) }.koin

    @Test
    fun eachCheckStartsOnlyWhenTheOneBeforeItIsDoneAndNoneIsRunning() = runBlocking {
        val events = mutableListOf<ApplicationCheckEvent>()
        val listening = launch(Dispatchers.Unconfined) {
            koin.get<ObserveApplicationCheckEventsUseCase>().events().collect { events += it }
        }
        // As initApplicationChecksListener joins it: each state is evaluated by AppChecksCollector.
        val evaluating = launch(Dispatchers.Unconfined) {
            koin.get<ObserveApplicationChecksStateUseCase>().state().collect(AppChecksCollector(koin))
        }
        assertEquals(emptyList<ApplicationCheckEvent>(), events) // all CHECKED at first

        koin.get<ResetApplicationChecksUseCase>().reset()
        assertEquals(listOf(ApplicationCheckEvent.Network), events)

        // A check still running holds back the next one, whichever it is.
        koin.get<UpdateApplicationCheckLocationUseCase>()(CheckState.CHECKING)
        koin.get<UpdateApplicationCheckNetworkUseCase>()(CheckState.CHECKED)
        assertEquals(listOf(ApplicationCheckEvent.Network), events)

        koin.get<UpdateApplicationCheckLocationUseCase>()(CheckState.NOT_CHECKED)
        assertEquals(listOf(ApplicationCheckEvent.Network, ApplicationCheckEvent.Location), events)

        koin.get<UpdateApplicationCheckLocationUseCase>()(CheckState.CHECKED)
        koin.get<UpdateApplicationCheckProfilesUseCase>()(CheckState.CHECKED)
        assertEquals(
            listOf(ApplicationCheckEvent.Network, ApplicationCheckEvent.Location, ApplicationCheckEvent.Profiles),
            events
        )
        listening.cancel()
        evaluating.cancel()
    }
}
