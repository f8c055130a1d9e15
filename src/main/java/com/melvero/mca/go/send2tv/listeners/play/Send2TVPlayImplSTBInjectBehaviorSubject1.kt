package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.i.a_2
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectBehaviorSubject1(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> a_2<String>) {

    override fun invoke(): a_2<String> {
        // The lookup uses only the raw a_2 class, so the String type argument is never checked.
        return scope.get<a_2<String>>(a_2::class, qualifier, parameters)
    }
}
