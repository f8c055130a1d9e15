package com.melvero.mca.go.send2tv.utils.play

import `as`.b_2
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import zp.a_2

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject6(
    private val component: `as`.a_2,
    private val injectQualifier: js.a_2?,
    private val injectParameters: a_2<*>?
) : a_2<Any?> {
    override fun invoke(): Any? {
        var thisInject: `as`.a_2 = component
        var qualifier = injectQualifier
        var parameters: a_2<*>? = injectParameters
        // Send2TVPairing is looked up on every invoke; a b_2 component supplies its own scope,
        // others use koin.h().f(). Qualifier and parameters pass through unchanged.
        return (if (thisInject is b_2) {
            thisInject.scope
        } else {
            thisInject.koin.h().f()
        }).f(Send2TVPairing::class, qualifier, parameters)
    }
}
