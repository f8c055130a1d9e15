package app.state

/**
 * Extended flags class that extends FlagHolder with dismissed and forced flags.
 */
open class ExtendedFlags : FlagHolder() {

    var dismissed: Boolean = false
    var forced: Boolean = false

    override fun reset() {
        // Chaining to super clears ready and all FlagHolder flags first.
        super.reset()
        dismissed = false
        forced = false
    }
}
