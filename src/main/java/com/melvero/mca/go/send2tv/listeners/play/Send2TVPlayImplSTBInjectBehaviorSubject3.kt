package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.i.a_2
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectBehaviorSubject3(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> a_2<String>) {

    override fun invoke(): a_2<String> {
        // If the qualifier is null, this resolves the same definition as any other unqualified a_2
        // lookup.
        return scope.get<a_2<String>>(a_2::class, qualifier, parameters)
    }
}
