/*
 * Resolves Send2TVPairing from the given Koin scope each time it is invoked, using the stored
 * qualifier and parameters definition; a null qualifier selects the unqualified definition.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class Send2TVPlayImplSTBInjectSend2TVPairing(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : (()-> Send2TVPairing) {

    override fun invoke(): Send2TVPairing {
        return scope.get<Send2TVPairing>(Send2TVPairing::class, qualifier, parameters)
    }
}
