/*
 * Defers a Koin lookup of a_2 in the given scope, using the stored qualifier and parameters. Each
 * invoke repeats the lookup and returns Any, so callers must cast the result.
 */
package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.b.a_2
import kotlin.jvm.functions.Function0
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the injected dependency from the scope
 */
class InjectSubject2(private val scope: Scope,
							  private val qualifier: Qualifier?,
							  private val parameters: ParametersDefinition?): Function0<Any> {

	override fun invoke(): Any {
		return scope.get(a_2::class, qualifier, parameters)
	}
}
