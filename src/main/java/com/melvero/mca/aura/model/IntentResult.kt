/*
 * Links an intent id and name to its nullable status result.
 */
package com.melvero.mca.aura.model

data class IntentResult(
    val id: String?,
    val name: String?,
    val status: StatusResult?
)
