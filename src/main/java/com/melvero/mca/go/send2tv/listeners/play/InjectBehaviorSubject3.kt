/*
 * Defers a Koin lookup of BehaviorSubject in the given scope, using the stored qualifier and
 * parameters. Each invoke repeats the lookup, and the result is typed Any, so callers must cast
 * it.
 */
package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.functions.Function0
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the injected dependency from the scope
 */
class InjectBehaviorSubject3(private val scope: Scope,
									  private val qualifier: Qualifier?,
									  private val parameters: ParametersDefinition?
): Function0<Any> {

	override fun invoke(): Any {
		return scope.get(BehaviorSubject::class, qualifier, parameters)
	}
}
