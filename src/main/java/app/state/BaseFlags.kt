package app.state

/**
 * Base flags class for state management with resettable functionality.
 */
open class BaseFlags {
    
    /**
     * Starts false, and reset() returns it to that same value.
     */
    var ready: Boolean = false
    
    /**
     * Resets the flags to false.
     * Subclasses that add flags override this and call super.
     */
    open fun reset() {
        ready = false
    }
}
