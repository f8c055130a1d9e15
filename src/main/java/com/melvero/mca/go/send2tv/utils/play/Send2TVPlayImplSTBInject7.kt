package com.melvero.mca.go.send2tv.utils.play

import `as`.b_2
import zp.a_2

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject7(
    private val component: `as`.a_2,
    private val injectQualifier: js.a_2?,
    private val injectParameters: a_2<*>?
) : a_2<Any?> {
    override fun invoke(): Any? {
        var thisInject: `as`.a_2 = component
        var qualifier = injectQualifier
        var parameters: a_2<*>? = injectParameters
        // The requested type is zp.a_2, the interface this injector itself implements; a b_2
        // component uses its own scope, others koin.h().f().
        return (if (thisInject is b_2) {
            thisInject.scope
        } else {
            thisInject.koin.h().f()
        }).f(a_2::class, qualifier, parameters)
    }
}
