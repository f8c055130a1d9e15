package com.melvero.mca.go.send2tv.api.builder

import kotlin.reflect.full.createInstance

object Send2TVBuilder {

    // Builders are created reflectively through their no-argument constructor.
    inline fun <reified T: ConfigurationBuilder> forConfiguration() = T::class.createInstance()
    /**
     * Fails at runtime unless T has a constructor callable without arguments.
     */
    inline fun <reified T: CommandBuilder> forLaunchContent() = T::class.createInstance()

}
