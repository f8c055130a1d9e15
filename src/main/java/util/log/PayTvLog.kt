/*
 * Provides a logger tagged "PayTV" that registers itself and the thread-tag tree as classes for
 * the log filter to ignore.
 */
package util.log

import app.log.DefaultLogFilter
import app.log.TaggedLogger

internal object PayTvLog : TaggedLogger("PayTV") {

    init {
        DefaultLogFilter.instance.addIgnoredClasses(
            ThreadTagTree::class.java.name,
            PayTvLog::class.java.name,
        )
    }
}
