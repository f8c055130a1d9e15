package app.auth

/**
 * Convenience extension function to append a single authentication parameter to the existing ones.
 *
 * @param token The token string to add
 * @param type The token type, whose label is used as the key
 * @return A new [OrchestratorAuthHTTPData] with the parameter added
 */
fun OrchestratorAuthHTTPData.withAuthParameter(
    token: String,
    type: TokenType
): OrchestratorAuthHTTPData {
    val pair = token.toAuthPair(type)
    return copy(authParameters = authParameters + (pair.first to pair.second))
}

/**
 * Converts a token string to a Pair suitable for use in [OrchestratorAuthHTTPData.authParameters].
 *
 * @param type The token type to use as the key
 * @return A Pair of (token type label, token value)
 */
private fun String.toAuthPair(type: TokenType): Pair<String, String> = type.label to this
