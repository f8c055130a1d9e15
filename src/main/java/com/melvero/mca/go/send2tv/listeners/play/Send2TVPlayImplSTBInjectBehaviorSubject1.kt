package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.subjects.BehaviorSubject
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectBehaviorSubject1(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> BehaviorSubject<String>) {

    override fun invoke(): BehaviorSubject<String> {
        // The lookup uses only the raw BehaviorSubject class, so the String type argument is never checked.
        return scope.get<BehaviorSubject<String>>(BehaviorSubject::class, qualifier, parameters)
    }
}
