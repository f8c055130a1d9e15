package app.logging

/**
 * Debug line through the GVP client's logger; the message is built only when a tree is planted.
 */
fun logDebug(message: () -> Any?) = GvpClientLogger.d(message)
