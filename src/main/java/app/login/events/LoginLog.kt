package app.login.events

import util.log.PayTvLog

/** Verbose line of the login screens; the message is built only when a tree is planted. */
internal fun logV(message: () -> Any?) = PayTvLog.v(message)

/** Debug line of the login screens; the message is built only when a tree is planted. */
internal fun logD(message: () -> Any?) = PayTvLog.d(message)
