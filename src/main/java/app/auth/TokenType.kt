/*
 * Lists the credential kinds, each with the label written into headers.
 */
package app.auth

enum class TokenType(val label: String) {
	BASIC("Basic"),
	REFRESH("Refresh"),
	BEARER("Bearer")
}
