package com.melvero.mca.go.send2tv.utils.play

import Yq.x_2
import `as`.b_2
import zp.a_2

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject4(
    private val component: `as`.a_2,
    private val injectQualifier: js.a_2?,
    private val injectParameters: a_2<*>?
) : a_2<Any?> {
    override fun invoke(): Any? {
        var thisInject: `as`.a_2 = component
        var qualifier = injectQualifier
        var parameters: a_2<*>? = injectParameters
        // A b_2 component resolves x_2 from its own scope; any other component goes through
        // koin.h().f() on every call.
        return (if (thisInject is b_2) {
            thisInject.scope
        } else {
            thisInject.koin.h().f()
        }).f(x_2::class, qualifier, parameters)
    }
}
