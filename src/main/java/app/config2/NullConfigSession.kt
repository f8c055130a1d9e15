/*
 * No-op ConfigSession where every getter returns null and every setter discards its input, so
 * nothing set is ever read back.
 */
package app.config2

import app.config.GVPConfiguration as GvpConfiguration

class NullConfigSession : ConfigSession {
    override fun getConfig(): GvpConfiguration? = null
    override fun setConfig(config: GvpConfiguration) {}

    override fun getProfileId(): String? = null
    override fun getSessionToken(): String? = null
    override fun setExternalUserId(externalUserId: String) {}
}
