/*
 * A logger tagged PlayerLib that, on first access, adds its own class name to the default log
 * filter's ignored classes.
 */
package player3

import app.log.DefaultLogFilter
import app.log.TaggedLogger

internal object PlayerLibrary: TaggedLogger("PlayerLib") {
    init {
        DefaultLogFilter.instance.addIgnoredClasses(PlayerLibrary::class.java.name)
    }
}
