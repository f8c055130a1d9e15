package profiler

import registration.RegisterUserListenerArgs

/**
 * Returns the same builder, so it can sit in a call chain.
 */
fun RegisterUserListenerArgs.Builder.withProfilerActive(profilerActive: Boolean = false) = this
