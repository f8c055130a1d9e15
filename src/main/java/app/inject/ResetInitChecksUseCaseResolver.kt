/*
 * Looks up ResetInitChecksUseCase in Koin on each call, forwarding the qualifier and parameters
 * captured by the constructor, and returns it without a static type.
 */
package app.inject

import app.session3.ResetInitChecksUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ResetInitChecksUseCaseResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
            // If the component is scoped, its own scope is searched; otherwise the Koin root scope
            // is searched.
            return (
                if (koinComponent is KoinScopeComponent)
                    koinComponent.scope
                else
                   koinComponent.getKoin().scopeRegistry.rootScope)
                .get<ResetInitChecksUseCase>(qualifier, parameters)
        }
    }
