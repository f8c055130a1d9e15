package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.i.a_2
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectBehaviorSubject2(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> a_2<String>) {

    override fun invoke(): a_2<String> {
        // All four subject providers resolve the same class, so only the qualifier tells them
        // apart.
        return scope.get<a_2<String>>(a_2::class, qualifier, parameters)
    }
}
