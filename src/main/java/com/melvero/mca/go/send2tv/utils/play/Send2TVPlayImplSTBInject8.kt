package com.melvero.mca.go.send2tv.utils.play

import `as`.b_2
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import zp.a_2

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject8(
    private val component: `as`.a_2,
    private val injectQualifier: js.a_2?,
    private val injectParameters: a_2<*>?
) : a_2<Any?> {
    override fun invoke(): Any? {
        var thisInject: `as`.a_2 = component
        var qualifier = injectQualifier
        var parameters: a_2<*>? = injectParameters
        // Send2TVLaunch is resolved on each invoke, so nothing is cached here; b_2 components use
        // their own scope, others koin.h().f().
        return (if (thisInject is b_2) {
            thisInject.scope
        } else {
            thisInject.koin.h().f()
        }).f(Send2TVLaunch::class, qualifier, parameters)
    }
}
