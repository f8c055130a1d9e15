/*
 * Contract for starting and stopping observation of connection state changes.
 */
package app.connection2

interface ConnectionStateMonitor {
    fun startListeningConnectionChanges()
    fun stopListening()
}
