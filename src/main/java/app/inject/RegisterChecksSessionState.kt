/*
 * Suspending extension that only calls awaitSessionState and returns once that call completes.
 */
package app.inject

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun BaseActivity.registerChecksSessionState() {
    awaitSessionState()
}
