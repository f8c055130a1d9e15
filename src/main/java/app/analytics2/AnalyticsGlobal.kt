package app.analytics2

import analytics.dispatch.AnalyticsDestination
import app.di.ParsersModule
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The app's analytics entry point: each global event built with AnalyticsEventBuilder is handed to
 * every analytics destination.
 */
interface AnalyticsGlobal {
    fun track(event: AnalyticsGlobalEvent)
}

/**
 * Sends each event to the destinations ParsersModule lists (Firebase, the composite Swrve one and
 * the local GVP store); each maps it to its own events and sends those.
 */
class AnalyticsGlobalImpl : AnalyticsGlobal, KoinComponent {

    private val destinations: List<AnalyticsDestination> by inject(ParsersModule.analyticsDispatchersQualifier)

    override fun track(event: AnalyticsGlobalEvent) {
        destinations.forEach { it.dispatch(event) }
    }
}
