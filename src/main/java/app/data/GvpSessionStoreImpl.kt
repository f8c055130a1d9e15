/*
 * Keeps the app's Session in memory and persists it in a private SharedPreferences file. The first
 * read of currentSession or pendingSession loads it lazily from preferences. currentSession then
 * hides a session whose access token is expired, while pendingSession returns it either way.
 * setSession writes only when the new session differs from the stored one, and clearSession wipes
 * both memory and preferences.
 */
package app.data

import android.content.Context
import app.config.Session
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.isExpired
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GvpSessionStoreImpl : SessionStore, KoinComponent {

    /**
     * Null means both "not loaded yet" and "nothing stored", so when nothing is stored, every
     * access re-reads preferences.
     */
    private var session: Session? = null

    override val currentSession: Session?
        get() {
            if (session == null) {
                session = loadSession()
            }
            // An expired session stays cached in the field; only the returned value is filtered to
            // null.
            return session?.let { validateSession(it) }
        }

    override val pendingSession: Session?
        get() {
            if (session == null) {
                session = loadSession()
            }
            return session
        }

    companion object {
        private const val PREF_NAME = "gvpsession"

        private const val PREF_AUTH_TOKEN = "token"
        private const val PREF_AUTH_EXPIRATION = "expiration"
        private const val PREF_BFF_AUTH_ACCESSTOKEN = "bff_access_token"
        private const val PREF_BFF_AUTH_REFRESHTOKEN = "bff_refresh_token"
        private const val PREF_BFF_AUTH_SYNTHETICIFA = "synthetic_ifa"
    }

    override fun setSession(newSession: Session) {
        GvpClientLogger
        newSession.toString()

        // Compares against the stored copy, not the in-memory field, using Session's equality; if
        // they are equal, nothing is written and the field is left as it is.
        if (newSession != loadSession()) {
            // Wipes every key in the preference file before the new values are written.
            clearSession()
            session = newSession
            saveSession(newSession)
        }
    }


    override fun clearSession() {
        GvpClientLogger

        session = null
        clearStoredSession()
    }

    private fun validateSession(gvpSession: Session): Session? {
        return if (!gvpSession.accessToken.isExpired) gvpSession else null
    }

    /**
     * Context is resolved through Koin on each call, so it must be registered before any session
     * access.
     */
    private fun context(): Context {
        return get<Context>()
    }

    private fun loadSession(): Session? {
        GvpClientLogger

        val prefs = context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        if (prefs != null) {
            val token = prefs.getString(PREF_AUTH_TOKEN, null)
            val expiration = prefs.getLong(PREF_AUTH_EXPIRATION, 0)

            val bffAccessToken =
                prefs.getString(PREF_BFF_AUTH_ACCESSTOKEN, null)
            val bffRefreshToken =
                prefs.getString(PREF_BFF_AUTH_REFRESHTOKEN, null)
            val syntheticIfa = prefs.getString(PREF_BFF_AUTH_SYNTHETICIFA, null)
            // A session is rebuilt only when a token and a non-zero expiration are both stored;
            // the BFF tokens and synthetic IFA may each be null.
            if (token != null && expiration != 0L) {
                val accessToken = AccessToken(token, expiration)

                return Session(
                    accessToken = accessToken,
                    bffAccessToken = bffAccessToken,
                    bffRefreshToken = bffRefreshToken,
                    syntheticIfa = syntheticIfa,
                )
            }
        }

        return null
    }

    private fun clearStoredSession() {
        val editor =
            context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
        // apply writes to disk asynchronously, whereas saveSession uses commit, which writes
        // synchronously.
        editor.clear()
        editor.apply()
    }

    private fun saveSession(gvpSession: Session) {
        GvpClientLogger
        val editor =
            context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREF_AUTH_TOKEN, gvpSession.accessToken.token)
        editor.putLong(PREF_AUTH_EXPIRATION, gvpSession.accessToken.expiration)
        editor.putString(PREF_BFF_AUTH_ACCESSTOKEN, gvpSession.bffAccessToken)
        editor.putString(PREF_BFF_AUTH_REFRESHTOKEN, gvpSession.bffRefreshToken)
        editor.putString(PREF_BFF_AUTH_SYNTHETICIFA, gvpSession.syntheticIfa)
        editor.commit()
    }
}
