/*
 * Holds one mutable flag, voice, which starts false unless set.
 */
package com.melvero.mca.aura.model

data class FullAura (
        var voice: Boolean = false
)
