package app.lineup.usecases

import app.di3.Qualifiers

/** Coroutine qualifiers of the playlist screens. */
object CoroutineQualifiers {
    /** The application-wide scope: work started on it outlives the screen that starts it. */
    val ExternalScopeQualifier = Qualifiers.globalScopeQualifier
}
