/*
 * Requests a WebView load of url under the given header title.
 */
package app.events

data class LoadUrlWebviewEvent(
    val url: String,
    val headerTitle: String
)
