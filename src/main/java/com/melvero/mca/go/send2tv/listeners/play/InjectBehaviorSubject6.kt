/*
 * Captures a Koin scope, optional qualifier and optional parameters, then resolves BehaviorSubject
 * from that scope on each invoke, returning it untyped as Any for the caller to cast.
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
class InjectBehaviorSubject6(private val scope: Scope,
									  private val qualifier: Qualifier?,
									  private val parameters: ParametersDefinition?
): Function0<Any> {

	override fun invoke(): Any {
		return scope.get(BehaviorSubject::class, qualifier, parameters)
	}
}
