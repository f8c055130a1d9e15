/*
 * Decides whether the app can go on online or in an offline D2P mode, with AppPreferences as the
 * state shared between calls. When the network is up, getConnectionStatus reads the D2P switch
 * from config and saves it, along with the current image base URL. When the network is down, it
 * succeeds only if the saved flag is set. Both user-status checks also depend on that saved state:
 * they put the saved host back into ImageUrlBuilder, then succeed only if the authentication
 * repository reports a session.
 */
package com.melvero.mca.go.usecases

import app.catalog5.ImageUrlBuilder
import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.session4.AppPreferences
import authentication.repository.AuthenticationRepository
import connection.ConnectedChecker
import org.koin.core.component.KoinComponent
import util.log.PayTvLog
import app.result.OutcomeUtils
import app.result.Result

class ConnectionStatusUseCase(
    private val authenticationRepository: AuthenticationRepository,
    private val isConnectedToNetworkUseCase: ConnectedChecker
) : ConnectionStatusProvider, KoinComponent {

    override fun getConnectionStatus(): Result<GVPClientException, ConnectionStatus> {

        return if (isConnectedToNetworkUseCase.isConnected()) {

            // Read from config on every online check, so a change in the switch is picked up and
            // saved below.
            val isD2p = GvpConfigFacade.isD2pEnabled()

            val prefs = AppPreferences
            // Saving the flag is what lets the offline branch and both user checks decide without
            // network access.
            prefs.isD2pActive = isD2p
            // The current image base URL is saved here so the user checks can restore it later
            // while offline.
            val spotlightPH = ImageUrlBuilder.getBaseUrl()

            PayTvLog
            prefs.d2pSpotlightHost = spotlightPH

            OutcomeUtils.success(ConnectionStatus.Success(isD2p))
        } else {
            val prefs = AppPreferences
            // Offline, success depends only on the flag saved by an earlier online check. For
            // example, a saved true gives NoNetwork(true, stored id), and a saved false gives the
            // failure below.
            if (prefs.isD2pActive) {
                OutcomeUtils.success(
                    ConnectionStatus.NoNetwork(
                        prefs.isD2pActive,
                        prefs.userId
                    )
                )
            } else {
                OutcomeUtils.failure(GVPClientException("No connection and D2P is not active"))
            }
        }
    }

    /**
     * Tests for a session through currentSession; getRemoteUserStatus follows the same steps but
     * calls getSessionSnapshot instead.
     */
    override fun getLocalUserStatus(): Result<GVPClientException, ConnectionStatus.NoNetwork> {
        val prefs = AppPreferences
        return if (prefs.isD2pActive) {
            val spotlightPH = AppPreferences.getD2pSpotlightHost()
            PayTvLog

            // Restored before the session test, so the base URL is switched even when the result
            // turns out to be a failure.
            ImageUrlBuilder.setBaseUrl(spotlightPH)

            // Test local user
            if (authenticationRepository.getCurrentSession() != null) {
                OutcomeUtils.success(
                    ConnectionStatus.NoNetwork(
                        prefs.isD2pActive,
                        prefs.userId
                    )
                )
            } else {
                OutcomeUtils.failure(GVPClientException("Local user is null"))
            }
        } else {
            OutcomeUtils.failure(GVPClientException("D2P is not active"))
        }
    }

    override fun getRemoteUserStatus(): Result<GVPClientException, ConnectionStatus.NoNetwork> {
        val prefs = AppPreferences
        return if (prefs.isD2pActive) {
            val spotlightPH = AppPreferences.getD2pSpotlightHost()
            PayTvLog

            ImageUrlBuilder.setBaseUrl(spotlightPH)

            // Test remote user
            if (authenticationRepository.getSessionSnapshot() != null) {
                OutcomeUtils.success(
                    ConnectionStatus.NoNetwork(
                        prefs.isD2pActive,
                        prefs.userId
                    )
                )
            } else {
                OutcomeUtils.failure(GVPClientException("Local user is null"))
            }
        } else {
            OutcomeUtils.failure(GVPClientException("D2P is not active"))
        }
    }
}

// The stored values and the session in the forms this use case reads them.
private fun ImageUrlBuilder.getBaseUrl(): String? = baseUrl

/**
 * Read-only view of the stored user id, which goes into every NoNetwork result built above.
 */
private val AppPreferences.userId: Long get() = getUserId()

private fun AppPreferences.getD2pSpotlightHost(): String? = d2pSpotlightHost

private fun AuthenticationRepository.getCurrentSession() = currentSession
