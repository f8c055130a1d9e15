/*
 * Contract for checking connectivity and whether a local or remote session exists, with failures
 * returned as GVPClientException results.
 */
package com.melvero.mca.go.usecases

import app.error.GVPClientException
import app.result.Result

interface ConnectionStatusProvider {
    fun getConnectionStatus(): Result<GVPClientException, ConnectionStatus>
    fun getLocalUserStatus(): Result<GVPClientException, ConnectionStatus.NoNetwork>
    fun getRemoteUserStatus(): Result<GVPClientException, ConnectionStatus.NoNetwork>
}
