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
 * single: every delegate emits to the one flow, so a screen's view model (My TV's, home's) hears
 * the actions carried out through another delegate, such as a recording's details dialog.
 */
object EventFlowModule : ModuleProvider {

    val eventFlowQualifier: StringQualifier = named("NAMED_PVR_EVENT_FLOW")

    fun scopeEventFlowQualifier(): StringQualifier = eventFlowQualifier

    /** The same qualifier under the name PlayerModule reads (as EventModule). */
    val eventFlow: StringQualifier get() = eventFlowQualifier

    override fun module(): Module = module {
        single<MutableSharedFlow<PvrEvent>>(eventFlowQualifier) { MutableSharedFlow() }
    }
}
