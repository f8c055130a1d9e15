/*
 * Holds a web page's title, button text and URL, each empty by default.
 */
package webview

data class ComsWeb(
        val title: String = "",
        val buttonText: String = "",
        val url: String = ""
)
