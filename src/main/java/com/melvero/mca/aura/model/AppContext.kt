/*
 * The app's context in a bot request; every part may be absent.
 */
package com.melvero.mca.aura.model

data class AppContext(
        val device: Device?,
        val channel: Channel?,
        val application: Application?,
        val location: Location?,
        val user: User?
)
