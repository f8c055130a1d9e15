package app.profiles

/**
 * Differentiating the various view types for profile selection.
 *
 * @param value Used to distinguish between the types.
 */
enum class ProfileViewType(val value: Int) {
    /**
     * These values must stay distinct. onCreateViewHolder treats any type other than NORMAL as the
     * footer.
     */
    NORMAL(0), FOOTER(1);
}
