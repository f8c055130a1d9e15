/*
 * Holds the product id, autoplay code and voucher read from a deeplink; autoplay and voucher can
 * be reassigned, and equality, hashing and the text form cover all three fields.
 */
package app.deeplink

/**
 * Data class to hold parsed deeplink information
 */
class DeepLinkInfo(
    val pid: String?,
    var autoplay: Int?,
    var voucher: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeepLinkInfo) return false
        if (pid != other.pid) return false
        if (autoplay != other.autoplay) return false
        if (voucher != other.voucher) return false
        return true
    }

    /**
     * Combines the three field hashes with the usual 31 multiplier, using 0 for null; equals and
     * hashCode read current values, so they change when autoplay or voucher is reassigned.
     */
    override fun hashCode(): Int {
        var result = pid?.hashCode() ?: 0
        result = 31 * result + (autoplay?.hashCode() ?: 0)
        result = 31 * result + (voucher?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeepLinkInfo(pid=$pid, autoplay=$autoplay, voucher=$voucher)"
    }
}
