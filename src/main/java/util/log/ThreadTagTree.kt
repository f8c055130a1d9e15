package util.log

import app.log.DefaultLogFilter
import timber.log.Timber

/**
 * Timber tree that appends the calling thread name to every log tag
 * and prefixes every message with the log filter's prefix.
 */
internal class ThreadTagTree : Timber.DebugTree() {
    /**
     * A null tag still renders, for example as "null [main]"; tag "Foo" on thread "main" becomes
     * "Foo [main]".
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(
            priority,
            "${tag} [${Thread.currentThread().name}]",
            "${DefaultLogFilter.instance.prefix}: $message",
            t
        )
    }
}
