package com.melvero.mca.go.send2tv.utils

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.utils.play.withMainContext
import org.koin.core.context.GlobalContext

/**
 * Resolved from Koin's global container on every call; fails if Koin has not been started. Null
 * when the shared cast context cannot be obtained (its factory gives none).
 */
fun getCastContent(): CastContext? = GlobalContext.get().getOrNull()

fun getCastDevice(): CastDevice? = getCastSession()?.castDevice

fun getCastSession(): CastSession? = getSessionManager()?.currentCastSession

suspend fun getCastSessionId(): String? = withMainContext { getCastSession()?.sessionId }

/**
 * Wrapped in withMainContext because the Cast framework expects main-thread access.
 */
suspend fun getRemoteMediaClient(): RemoteMediaClient? = withMainContext { getCastSession()?.remoteMediaClient }

fun getSessionManager(): SessionManager? = getCastContent()?.sessionManager

@Deprecated("Use the suspending getRemoteMediaClient()")
fun oldGetRemoteMediaClient(): RemoteMediaClient? = getCastSession()?.remoteMediaClient
