/*
 * Fetches a Try of Send2TVPlayer from the given Koin scope on each invoke. The key is the raw Try
 * class plus the stored qualifier, so the lookup never checks the Send2TVPlayer type argument.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectTry(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> Try<Send2TVPlayer>) {

    override fun invoke(): Try<Send2TVPlayer> {
        return scope.get<Try<Send2TVPlayer>>(Try::class, qualifier, parameters)
    }
}
