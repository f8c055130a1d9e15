/*
 * Lists alert kinds: a network alert, or UNKNOWN as the fallback.
 */
package app.alert

enum class AlertType {
    NETWORK_ALERT,
    UNKNOWN
}
