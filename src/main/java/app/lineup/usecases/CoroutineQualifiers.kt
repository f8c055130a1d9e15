package app.lineup.usecases

import app.di3.Qualifiers

/** Coroutine qualifiers of the playlist screens. */
object CoroutineQualifiers {
    /** A scope of its own for each reader (a new default scope): BaseViewModel cancels its injected scope when cleared. */
    val ExternalScopeQualifier = Qualifiers.defaultScopeQualifier
}
