/*
 * Pairs an intent name with its entities, which default to an empty list but may still be null.
 */
package com.melvero.mca.aura.model

data class Value(
        val intent: String?,
        val entities: List<ValueEntity>? = emptyList()) {
    companion object {
        const val GET_ALFRED = "intent.getAlfred"
    }
}
