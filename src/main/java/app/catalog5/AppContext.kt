package app.catalog5

import android.content.Context
import app.permission.PermissionHandler
import app.security.ContextHolder
import authentication.repository.AuthenticationRepository

/**
 * The application context for Java callers, as Koin holds it (the app starts Koin with androidContext).
 */
object AppContext {

    @JvmStatic
    fun get(): Context = ContextHolder.getInstance().get()

    @JvmStatic
    fun getPermissionHandler(): PermissionHandler = ContextHolder.getInstance().get()

    /** The app's session holder (the authentication repository). */
    @JvmStatic
    fun getSessionManager(): AuthenticationRepository = ContextHolder.getInstance().get()
}
