package app.di3

import org.koin.core.qualifier.named

/**
 * Named qualifiers tell apart several bindings of one type; each string must stay unique across
 * all modules.
 */
object Qualifiers {

    val ioDispatcherQualifier = named("NAMED_IO_DISPATCHER")

    val mainDispatcherQualifier = named("NAMED_MAIN_DISPATCHER")
    val MAIN = mainDispatcherQualifier
    val IO = ioDispatcherQualifier

    val defaultDispatcherQualifier = named("NAMED_DEFAULT_DISPATCHER")

    val defaultScopeQualifier = named("NAMED_DEFAULT_SCOPE")

    val mainScopeQualifier = named("NAMED_MAIN_SCOPE")

    val ioScopeQualifier = named("NAMED_IO_SCOPE")

    val rxIoSchedulerQualifier = named("NAMED_RX_IO_SCHEDULER")

    val globalScopeQualifier = named("NAMED_GLOBAL_SCOPE")

    /** A scope of its own for each reader (a new default scope): BaseViewModel cancels its injected scope when cleared. */
    val appScopeQualifier = defaultScopeQualifier

    /** The shared scope and the dispatcher the analytics click events are built on. */
    val COROUTINE_SCOPE = globalScopeQualifier
    val COROUTINE_DISPATCHER = defaultDispatcherQualifier
}
