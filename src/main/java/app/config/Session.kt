/*
 * Holds the tokens of one client session in mutable properties: an access token object, optional
 * bff access and refresh tokens, a notification token and an optional synthetic identifier.
 * Equality, hashing and the text form cover all five, so a session's hash changes when any token
 * is reassigned.
 */
package app.config

import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.AccessToken

class Session(var accessToken: AccessToken = AccessToken(), var bffAccessToken: kotlin.String? = null, var bffRefreshToken: kotlin.String? = null, var notificationToken: kotlin.String = "", var syntheticIfa: kotlin.String? = null) {

    // Anonymous sessions carry an access token starting with "AN_"
    fun isAnonymous(): Boolean {
        // A null token yields null, and null == true is false, so a session without a token counts
        // as not anonymous.
        val isAnonymous = accessToken.token?.startsWith("AN_") == true
        GvpClientLogger
        return isAnonymous
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Session) return false

        if (accessToken != other.accessToken) return false
        if (bffAccessToken != other.bffAccessToken) return false
        if (bffRefreshToken != other.bffRefreshToken) return false
        if (notificationToken != other.notificationToken) return false
        if (syntheticIfa != other.syntheticIfa) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        // A null token hashes as 0, which matches equals, since equals treats two nulls as equal.
        result = 31 * result + (bffAccessToken?.hashCode() ?: 0)
        result = 31 * result + (bffRefreshToken?.hashCode() ?: 0)
        result = 31 * result + notificationToken.hashCode()
        result = 31 * result + (syntheticIfa?.hashCode() ?: 0)
        return result
    }

    override fun toString(): kotlin.String {
        return "GVPSession(accessToken=$accessToken, bffAccessToken=$bffAccessToken, bffRefreshToken=$bffRefreshToken, notificationToken=$notificationToken, syntheticIfa=$syntheticIfa)"
    }

    companion object
}
