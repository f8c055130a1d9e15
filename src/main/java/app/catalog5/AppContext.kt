package app.catalog5

import android.content.Context
import app.permission.PermissionHandler
import app.security.ContextHolder
import authentication.repository.AuthenticationRepository
import app.pvr2.PvrRecordingRepository
import app.schedule.LiveScheduleRepository
import app.user.UserManager
import user.usecases.GetLocalUserUseCase
import user.usecases.GetUserServicesUseCase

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

    /** The user, its rights and its cached data. */
    @JvmStatic
    fun getUserManager(): UserManager = ContextHolder.getInstance().get()

    /** Reads the local user for callers without a scope of their own. */
    @JvmStatic
    fun getUserProvider(): GetLocalUserUseCase = GetLocalUserUseCase(getUserManager())

    /** Loads the user's services. */
    @JvmStatic
    fun userServices(): GetUserServicesUseCase = GetUserServicesUseCase(getUserManager())

    /** The recordings, and whether new ones conflict. */
    @JvmStatic
    fun getRecordingValidator(): PvrRecordingRepository = ContextHolder.getInstance().get()

    /** The live schedules, cached and from the backend. */
    @JvmStatic
    fun getScheduleRepository(): LiveScheduleRepository = ContextHolder.getInstance().get()
}
