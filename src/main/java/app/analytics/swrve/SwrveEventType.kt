/*
 * Lists event types, each with a fixed string value in dotted or plain form.
 */
package app.analytics.swrve

enum class SwrveEventType(val value: String) {
    LOGIN_SCREEN_START("login.screen_start"),
    LOGIN_COMPLETE("login.complete"),
    MAIN_SCREEN("main_screen")
}
