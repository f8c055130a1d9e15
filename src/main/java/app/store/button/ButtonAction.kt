/*
 * Models the set of button actions as singletons, each with a fixed isEnabled flag: Restart, Rec,
 * PlayChannel and Share are disabled, while UnlockHomeZone, Subscription, PlayLive and
 * ManageChannels are enabled, and the sealed type lets callers match exhaustively.
 */
package app.store.button

sealed interface ButtonAction {

    val isEnabled: Boolean

    data object Restart : ButtonAction {
        override val isEnabled = false
    }

    data object Rec : ButtonAction {
        override val isEnabled = false
    }

    data object UnlockHomeZone : ButtonAction {
        override val isEnabled = true
    }

    data object Subscription : ButtonAction {
        override val isEnabled = true
    }

    data object PlayLive : ButtonAction {
        override val isEnabled = true
    }

    data object ManageChannels : ButtonAction {
        override val isEnabled = true
    }

    data object PlayChannel : ButtonAction {
        override val isEnabled = false
    }

    data object Share : ButtonAction {
        override val isEnabled = false
    }
}
