/*
 * Pairs an integer id with a boolean consent flag, giving value equality, hashing and a readable
 * string over both fields.
 */
package app.consent6

internal class FastTcsConsent(
    private val id: Int,
    private val consent: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FastTcsConsent) return false
        return id == other.id && consent == other.consent
    }

    override fun hashCode(): Int {
        var result = id
        // Uses the usual 31 multiplier, so two instances with equal id and flag always hash alike,
        // in line with equals.
        result = 31 * result + consent.hashCode()
        return result
    }

    override fun toString(): String {
        return "FastTCSConsent(id=$id, consent=$consent)"
    }
}
