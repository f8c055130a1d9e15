/*
 * Groups the timeout settings for the draviTro, content API and BFF backends as a value type.
 * equals compares the three in that order, hashCode folds them with multiplier 31 so equal objects
 * hash alike, and toString prints all three.
 */
package app.config

class GVPConfigurationTimeouts(
    val draviTroConfiguration: TimeoutsConfiguration,
    val contentApiConfiguration: TimeoutsConfiguration,
    val bffConfiguration: TimeoutsConfiguration
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is GVPConfigurationTimeouts) {
            return false
        }

        if (draviTroConfiguration != other.draviTroConfiguration) {
            return false
        }

        if (contentApiConfiguration != other.contentApiConfiguration) {
            return false
        }

        if (bffConfiguration != other.bffConfiguration) {
            return false
        }

        return true
    }

    /**
     * Uses the same three values as equals, so the two stay consistent.
     */
    override fun hashCode(): Int =
        ((draviTroConfiguration.hashCode() * 31 + contentApiConfiguration.hashCode()) * 31) + bffConfiguration.hashCode()

    override fun toString(): String =
        "GVPConfigurationTimeouts(draviTroConfiguration=$draviTroConfiguration, " +
                "contentApiConfiguration=$contentApiConfiguration, " +
                "bffConfiguration=$bffConfiguration)"
}
