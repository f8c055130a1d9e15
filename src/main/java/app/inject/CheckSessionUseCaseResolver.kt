/*
 * Resolves CheckSessionUseCase through Koin when called, with the qualifier and parameter
 * definition fixed at construction; a null qualifier selects the unqualified definition.
 */
package app.inject

import app.session3.CheckSessionUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CheckSessionUseCaseResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
            // The lookup runs in the component's own scope when it has one, otherwise in the root
            // scope.
            return (
                if (koinComponent is KoinScopeComponent)
                    koinComponent.scope
                else
                   koinComponent.getKoin().scopeRegistry.rootScope)
                .get<CheckSessionUseCase>(qualifier, parameters)
        }
    }
