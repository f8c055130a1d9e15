/*
 * Holds a request's method, URL, query pairs and auth parameters for signing.
 */
package app.auth

data class OrchestratorAuthHTTPData(
    val httpMethod: String,
    val url: String,
    val queryParameters: List<Pair<String, String>> = emptyList(),
    val authParameters: Map<String, String> = emptyMap()
)
