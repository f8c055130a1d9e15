/*
 * Lists user property keys visible only inside the module, each with a snake_case string value.
 */
package app.analytics.swrve

internal enum class SwrveUserProperty(val value: String) {
    USER_ID("user_id"),
    SUBSCRIPTION_PACKAGE("subscription_package")
}
