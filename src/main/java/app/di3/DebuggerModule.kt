/*
 * Registers debugging and root-check bindings: a shared IO coroutine scope under a private
 * qualifier, an ExceptionHandlerRegistry built from that scope plus one more resolved dependency,
 * and a DeviceRootChecker singleton that is also exposed as CheckDeviceIsRooted. The registry's
 * definition looks up the scope by the same qualifier, so the two must stay in step.
 */
package app.di3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.security.CheckDeviceIsRooted
import app.security.DebuggerReleaseImpl
import app.security.DeviceRootChecker
import app.security.ExceptionHandlerRegistry
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module

object DebuggerModule : ModuleProvider {
    override fun module(): Module = module {
        defineDebuggerBindings(this)
    }

    private fun defineDebuggerBindings(module: Module) {
        // Single, so every lookup under this qualifier returns the same IO scope.
        module.single<CoroutineScope>(debuggerScopeQualifier) { provideDebuggerScope(this, it) }
        module.single<ExceptionHandlerRegistry> { provideDebugManager(this, it) }
       // Uses a factory object instead of a lambda, and onOptions then adds a secondary type to
       // this same definition.
       module.single<DeviceRootChecker>(definition = DebuggerFactory()).onOptions { bindDebugPlugins(this) }
    }

    private fun provideDebuggerScope(scope: Scope, params: ParametersHolder): CoroutineScope =
            CoroutineScope(Dispatchers.IO)

    /**
     * The second get() is inferred from DebuggerReleaseImpl's parameter type, so that type must be
     * bound in one of the loaded modules.
     */
    private fun provideDebugManager(scope: Scope, params: ParametersHolder): ExceptionHandlerRegistry =
            DebuggerReleaseImpl(
                    scope.get(debuggerScopeQualifier),
                    scope.get()
            )

    class DebuggerFactory : (Scope, ParametersHolder) -> DeviceRootChecker {
        override fun invoke(scope: Scope, params: ParametersHolder): DeviceRootChecker {
            return DeviceRootChecker(
                    scope.get(),
            )
        }
    }

    // Makes the root checker resolvable as CheckDeviceIsRooted as well.
    private fun bindDebugPlugins(definition: BeanDefinition<*>) {
        // Appends to the secondary types already set, so a lookup by either type returns the one
        // singleton.
        definition.secondaryTypes = definition.secondaryTypes + CheckDeviceIsRooted::class
    }

    /**
     * Read only inside the module() lambdas, which run after this object has initialised the
     * field.
     */
    private val debuggerScopeQualifier = named("NAMED_DEBUGGER_SCOPE")
}
