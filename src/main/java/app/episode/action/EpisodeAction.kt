/*
 * A closed set of user actions on an episode, each carrying the episode's pid string. Every nested
 * class is a plain final class that hand-writes equals, hashCode and toString so it compares by
 * value like a data class. Two instances are equal only when they are the same subclass and hold
 * the same pid, and for OnPlayEpisode also the same flag. Callers can therefore dispatch on the
 * subclass with an exhaustive when, and compare or deduplicate actions by content rather than by
 * identity.
 */
package app.episode.action

/**
 * Being sealed, the subclasses below are the only direct subtypes, so a when over EpisodeAction
 * needs no else branch. pid is open so each subclass can redeclare it as its own constructor
 * property while passing the same value up.
 */
sealed class EpisodeAction(open val pid: String) {
    class OnRecEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The type check makes equality per subclass, so OnRecEpisode("7") never equals
            // OnDownload("7"). The subclasses are final, so the check is symmetric.
            if (other !is OnRecEpisode) return false
            // Same-class instances with equal pid strings are equal, so they work as set members
            // or map keys.
            return pid == other.pid
        }

        override fun hashCode(): Int {
            // Hashes only pid, matching equals, so equal actions always hash alike.
            return pid.hashCode()
        }

        override fun toString(): String {
            // Mirrors data-class output, for example "OnRecEpisode(pid=7)".
            return "OnRecEpisode(pid=$pid)"
        }
    }

    class OnCancelRecEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnCancelRecEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnCancelRecEpisode(pid=$pid)"
        }
    }

    class OnRecSeasonOrEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnRecSeasonOrEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnRecSeasonOrEpisode(pid=$pid)"
        }
    }

    class OnCancelRecSeason(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnCancelRecSeason) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnCancelRecSeason(pid=$pid)"
        }
    }

    class OnDownload(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnDownload) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnDownload(pid=$pid)"
        }
    }

    class OnOptionsEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnOptionsEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnOptionsEpisode(pid=$pid)"
        }
    }

    class OnPurchaseEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnPurchaseEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnPurchaseEpisode(pid=$pid)"
        }
    }

    /**
     * The only action with a second field. It defaults to false, so OnPlayEpisode("7") equals
     * OnPlayEpisode("7", false) but not OnPlayEpisode("7", true).
     */
    class OnPlayEpisode(override val pid: String, val isPlayingOnSend2TV: Boolean = false) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnPlayEpisode) return false
            if (pid != other.pid) return false
            // Both fields must match, so two plays that differ only in the flag are unequal.
            if (isPlayingOnSend2TV != other.isPlayingOnSend2TV) return false
            return true
        }

        override fun hashCode(): Int {
            var result = pid.hashCode()
            // Combines both fields with the usual 31 multiplier. With the JVM Boolean hashes of
            // 1231 for true and 1237 for false, pid "a" (hash 97) gives 31*97+1237 = 4244 when
            // false and 4238 when true.
            result = 31 * result + isPlayingOnSend2TV.hashCode()
            return result
        }

        override fun toString(): String {
            // Shows both fields, for example "OnPlayEpisode(pid=7, isPlayingOnSend2TV=true)".
            return "OnPlayEpisode(pid=$pid, isPlayingOnSend2TV=$isPlayingOnSend2TV)"
        }
    }

    class OnExternalCatchupEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnExternalCatchupEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnExternalCatchupEpisode(pid=$pid)"
        }
    }

    class OnExternalCatchupInterstitialEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Distinct from OnExternalCatchupEpisode, so this action for a pid never equals the
            // plain catch-up action for the same pid.
            if (other !is OnExternalCatchupInterstitialEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnExternalCatchupInterstitialEpisode(pid=$pid)"
        }
    }

    class OnAmazonInterstitialEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnAmazonInterstitialEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnAmazonInterstitialEpisode(pid=$pid)"
        }
    }

    class OnAmazonDirectEpisode(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnAmazonDirectEpisode) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnAmazonDirectEpisode(pid=$pid)"
        }
    }

    class OnShowD2PActions(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnShowD2PActions) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnShowD2PActions(pid=$pid)"
        }
    }

    /**
     * The base class defines no equals or hashCode, so any new subclass must repeat these
     * overrides. Without them it would compare by identity, and two actions for the same pid would
     * be unequal.
     */
    class OnUnlockHomeZoneClicked(override val pid: String) : EpisodeAction(pid) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnUnlockHomeZoneClicked) return false
            return pid == other.pid
        }

        override fun hashCode(): Int {
            return pid.hashCode()
        }

        override fun toString(): String {
            return "OnUnlockHomeZoneClicked(pid=$pid)"
        }
    }
}
