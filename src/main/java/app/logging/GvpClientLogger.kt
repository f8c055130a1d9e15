package app.logging

import app.log.DefaultLogFilter
import app.log.TaggedLogger

internal object GvpClientLogger : TaggedLogger("GVPClient") {
    /**
     * Runs once, on first access, adding this class name to the default filter's ignored classes.
     */
    init {
        DefaultLogFilter.instance.addIgnoredClasses(GvpClientLogger::class.java.name)
    }
}
