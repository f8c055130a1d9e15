/*
 * Wraps a Koin lookup of UpdateApplicationCheckProfilesUseCase in a callable, so resolution
 * happens only when invoked and always uses the saved qualifier and parameters.
 */
package app.inject

import app.checks.UpdateApplicationCheckProfilesUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UpdateApplicationCheckProfilesUseCaseResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
            // The lookup uses the component's own scope if it is scoped, otherwise the Koin root
            // scope.
            return (
                if (koinComponent is KoinScopeComponent)
                    koinComponent.scope
                else
                   koinComponent.getKoin().scopeRegistry.rootScope)
                .get<UpdateApplicationCheckProfilesUseCase>(qualifier, parameters)
        }
    }
