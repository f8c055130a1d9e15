package app.di

import app.di3.ModuleProvider
import app.pvr.PvrEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The PVR event flow that each PvrViewModelDelegateImpl emits to and exposes as its events. A
 * factory: every delegate gets its own flow, observed by the view model that holds the delegate.
 */
object EventFlowModule : ModuleProvider {

    val eventFlowQualifier: StringQualifier = named("NAMED_PVR_EVENT_FLOW")

    fun scopeEventFlowQualifier(): StringQualifier = eventFlowQualifier

    /** The same qualifier under the name PlayerModule reads (as EventModule). */
    val eventFlow: StringQualifier get() = eventFlowQualifier

    override fun module(): Module = module {
        factory<MutableSharedFlow<PvrEvent>>(eventFlowQualifier) { MutableSharedFlow() }
    }
}
