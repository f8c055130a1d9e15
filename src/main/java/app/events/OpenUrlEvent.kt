/*
 * Carries a nullable URL and optional default; JvmOverloads adds a single-argument constructor.
 */
package app.events

data class OpenUrlEvent @JvmOverloads constructor(
    val url: String?,
    val defaultUrl: String? = null
)
