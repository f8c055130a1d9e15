/*
 * Resolves a BehaviorSubject from the given Koin scope with the stored qualifier and parameters.
 * The lookup is keyed on the raw BehaviorSubject class, so the String element type plays no part
 * in which definition is found.
 */
package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.subjects.BehaviorSubject
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectBehaviorSubject2(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> BehaviorSubject<String>) {

    override fun invoke(): BehaviorSubject<String> {
        return scope.get<BehaviorSubject<String>>(BehaviorSubject::class, qualifier, parameters)
    }
}
