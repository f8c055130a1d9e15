/*
 * Decides whether the Send2TV feature is available from two repository flags and an injected flag
 * function.
 */
package connection

import app.connection.ConnectionStatus

class Send2TvFeatureChecker(
    private val connectionRepository: ConnectionStatus,
    private val isD2P3GEnabled: () -> Boolean
) {
    /**
     * True when isConnectionSlow holds, or when isOnline and isD2P3GEnabled() both hold;
     * short-circuiting means the lambda runs only when the connection is not slow and is online.
     * Example: slow=false, online=true, flag=false gives false.
     */
    fun isSend2TvFeatureAvailable(): Boolean =
        connectionRepository.isConnectionSlow
            || (connectionRepository.isOnline
            && isD2P3GEnabled())
}
