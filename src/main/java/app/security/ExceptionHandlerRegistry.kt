/*
 * Contract for registering a listener that receives a Throwable once debugging is detected.
 */
package app.security

interface ExceptionHandlerRegistry {
    fun initDebugger(listener: (Throwable) -> Unit)
}
