@file:JvmName("ContextHolder")

package app.security

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

public fun getInstance(): Koin {
    // Throws IllegalStateException when Koin has not been started.
    return GlobalContext.get()
}
