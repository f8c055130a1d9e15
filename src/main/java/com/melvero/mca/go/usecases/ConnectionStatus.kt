/*
 * The two results of a connection check, each carrying the isDtp flag.
 */
package com.melvero.mca.go.usecases

sealed class ConnectionStatus {
    data class Success(val isDtp: Boolean) : ConnectionStatus()
    data class NoNetwork(val isDtp: Boolean, val userId: Long) : ConnectionStatus()
}
