/*
 * Looks up a BehaviorSubject in the given Koin scope each time it is invoked. A null qualifier
 * matches the unqualified definition, and the declared String element type is not checked.
 */
package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.subjects.BehaviorSubject
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectBehaviorSubject4(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> BehaviorSubject<String>) {

    override fun invoke(): BehaviorSubject<String> {
        return scope.get<BehaviorSubject<String>>(BehaviorSubject::class, qualifier, parameters)
    }
}
