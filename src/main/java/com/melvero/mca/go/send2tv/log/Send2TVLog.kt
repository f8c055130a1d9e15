package com.melvero.mca.go.send2tv.log

import app.log.DefaultLogFilter
import app.log.TaggedLogger

/**
 * The init block runs once, on first access, which adds this logger to the default filter's
 * ignored classes.
 */
object Send2TVLog : TaggedLogger("Send2TV"){
    init {
        DefaultLogFilter.instance.addIgnoredClasses(Send2TVLog::class.java.name)
    }
}
