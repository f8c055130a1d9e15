/*
 * Holds a token, its request signature and the token type.
 */
package app.auth

data class OrchestratorAuthorization(
	val token: String,
	val signature: String,
	val type: TokenType
)
