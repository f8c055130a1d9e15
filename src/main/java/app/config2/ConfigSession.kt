/*
 * Declares access to the current GvpConfiguration, profile id and session token, plus setting an
 * external user id.
 */
package app.config2

import app.config.GVPConfiguration as GvpConfiguration

interface ConfigSession {
    fun getConfig(): GvpConfiguration?
    fun setConfig(config: GvpConfiguration)
    fun getProfileId(): String?
    fun getSessionToken(): String?
    fun setExternalUserId(externalUserId: String)
}
