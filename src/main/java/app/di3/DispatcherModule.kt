/*
 * Binds coroutine dispatchers, coroutine scopes and an Rx IO scheduler under named qualifiers.
 * Each scope definition looks up its dispatcher by qualifier, so a scope follows whatever
 * dispatcher is bound under that name. Every binding except the global scope is a factory, so each
 * resolution runs its provider again.
 */
package app.di3

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import io.reactivex.Scheduler
import org.koin.core.module.Module
import io.reactivex.schedulers.Schedulers
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module

object DispatcherModule : ModuleProvider {
    override fun module(): Module = module {
        defineDispatcherBindings(this)
    }

    private fun defineDispatcherBindings(module: Module) {
        // Dispatchers.IO is itself a shared object, so the factory only repeats the lookup and no
        // new thread pool is made.
        module.factory<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier) {
            provideIoDispatcher(this, it)
        }
        module.factory<CoroutineDispatcher>(Qualifiers.mainDispatcherQualifier) {
            provideMainDispatcher(this, it)
        }
        module.factory<CoroutineDispatcher>(Qualifiers.defaultDispatcherQualifier) {
            provideDefaultDispatcher(this, it)
        }

        // Gives a new CoroutineScope on each resolution, and CoroutineScope adds its own Job when
        // the context has none. Example: two classes that inject this scope get separate Jobs, so
        // cancelling one leaves the other running.
        module.factory<CoroutineScope>(Qualifiers.defaultScopeQualifier) {
            provideDefaultScope(this, it)
        }

        module.factory<CoroutineScope>(Qualifiers.mainScopeQualifier) {
            provideMainScope(this, it)
        }

        module.factory<CoroutineScope>(Qualifiers.ioScopeQualifier) {
            provideIoScope(this, it)
        }

        module.factory<Scheduler>(Qualifiers.rxIoSchedulerQualifier) {
            provideRxScheduler(this, it)
        }

        // Single, and GlobalScope carries no Job, so work launched in it is not cancelled along
        // with any scope above.
        module.single<CoroutineScope>(Qualifiers.globalScopeQualifier) {
            provideGlobalScope(this, it)
        }
    }

    private fun provideIoDispatcher(scope: Scope, params: ParametersHolder): CoroutineDispatcher = Dispatchers.IO

    private fun provideMainDispatcher(scope: Scope, params: ParametersHolder): CoroutineDispatcher = Dispatchers.Main

    private fun provideDefaultDispatcher(scope: Scope, params: ParametersHolder): CoroutineDispatcher = Dispatchers.Default

    /**
     * Resolves the dispatcher through the container instead of using Dispatchers directly, so
     * rebinding defaultDispatcherQualifier also changes this scope.
     */
    private fun provideDefaultScope(scope: Scope, params: ParametersHolder): CoroutineScope =
        CoroutineScope(scope.get<CoroutineDispatcher>(Qualifiers.defaultDispatcherQualifier))

    private fun provideMainScope(scope: Scope, params: ParametersHolder): CoroutineScope =
        CoroutineScope(scope.get<CoroutineDispatcher>(Qualifiers.mainDispatcherQualifier))

    private fun provideIoScope(scope: Scope, params: ParametersHolder): CoroutineScope =
        CoroutineScope(scope.get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier))

    /**
     * Schedulers.io() hands back RxJava's shared IO scheduler rather than building a new one.
     */
    private fun provideRxScheduler(scope: Scope, params: ParametersHolder): Scheduler =
        Schedulers.io()

    private fun provideGlobalScope(scope: Scope, params: ParametersHolder): CoroutineScope = GlobalScope


}
