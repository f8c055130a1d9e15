package app.state

/**
 * Extended flags class that extends BaseFlags with additional state flags.
 */
open class FlagHolder : BaseFlags() {
    
    var loading: Boolean = false
    var visible: Boolean = false
    var enabled: Boolean = false
    var active: Boolean = false
    
    override fun reset() {
        // Calling super first clears ready, so one reset() restores every inherited flag.
        super.reset()
        loading = false
        visible = false
        enabled = false
        active = false
    }
}
