package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.i.a_2
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectBehaviorSubject4(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> a_2<String>) {

    override fun invoke(): a_2<String> {
        // The scope, qualifier and parameters are fixed at construction and reused on every
        // invoke.
        return scope.get<a_2<String>>(a_2::class, qualifier, parameters)
    }
}
