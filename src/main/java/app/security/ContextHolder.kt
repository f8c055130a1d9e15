/*
 * Exposes the Koin instance held by GlobalContext through static accessors for Java callers; every
 * accessor and the instance property delegate to getInstance, which reads GlobalContext on each
 * call.
 */
package app.security

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/**
 * Holds the app's Koin instance: the one PayTVApplication starts.
 */
object ContextHolder {

    @JvmStatic
    public fun getInstance(): Koin {
        return GlobalContext.get()
    }

    @JvmStatic
    fun getKoin(): Koin = getInstance()

    @JvmStatic
    fun koin(): Koin = getInstance()

    @JvmStatic
    fun get(): Koin = getInstance()

    val instance: Koin
        @JvmName("instance") get() = getInstance()
}
