package app.log

/**
 * Names the place a log line comes from: the first frame of the current stack outside the logging
 * classes themselves (the loggers and trees add their class names with [addIgnoredClasses]).
 */
class DefaultLogFilter {

    private val ignoredClasses = mutableSetOf(DefaultLogFilter::class.java.name, TaggedLogger::class.java.name)

    fun addIgnoredClasses(vararg classNames: String) {
        synchronized(ignoredClasses) { ignoredClasses.addAll(classNames) }
    }

    /** "Class.method:line" of the caller, e.g. "PlayerViewModel.stopPlayback:120". */
    val prefix: String
        get() {
            val ignored = synchronized(ignoredClasses) { ignoredClasses.toSet() }
            val frame = Throwable().stackTrace.firstOrNull { element ->
                val className = element.className.substringBefore('$')
                className !in ignored && !className.startsWith("timber.log.")
            } ?: return ""
            return "${frame.className.substringAfterLast('.').substringBefore('$')}.${frame.methodName}:${frame.lineNumber}"
        }

    companion object {
        val instance = DefaultLogFilter()
    }
}
