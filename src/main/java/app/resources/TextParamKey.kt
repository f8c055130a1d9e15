/*
 * Keys that select which replacement value getStringWithParams formats into a resource string.
 */
package app.resources

enum class TextParamKey {
    BRAND_APP_NAME,
    BRAND_CALL_CENTER_PHONE,
    BRAND_HELP_MULTICHANNEL_INFORMATION,
}
