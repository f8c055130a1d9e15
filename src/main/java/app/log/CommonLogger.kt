package app.log

import org.koin.core.component.KoinComponent

/**
 * The logger of the app's shared parts (network monitoring, security checks, bindings), which also
 * reach Koin through it.
 */
object CommonLogger : TaggedLogger("Common"), KoinComponent
