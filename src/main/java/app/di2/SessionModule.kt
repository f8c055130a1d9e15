package app.di2

import app.di3.ModuleProvider
import authentication.repository.AuthenticationState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The session's state changes: one flow, shared by the repository that emits them, the guard that
 * reports a lost profile token and whoever reacts. The repository starts a request once its
 * caller's first() listens (getSessionResult), so no state is replayed: a listener hears only the
 * states that follow.
 */
object SessionModule : ModuleProvider {

    val sessionStatusQualifier = named("NAMED_SESSION_STATUS")

    override fun module(): Module = module {
        single<MutableSharedFlow<AuthenticationState>>(sessionStatusQualifier) {
            MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        }
    }
}
