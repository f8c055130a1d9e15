package app.lineup.usecases

import app.analytics2.AnalyticsGlobal
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Hands Java callers the app's services from the Koin container.
 */
object ServiceLocator : KoinComponent {

    /** The global analytics tracker (PanicModeActivity tracks the panic event through it). */
    @JvmStatic
    fun getAnalyticsTracker(): AnalyticsGlobal = get()
}
