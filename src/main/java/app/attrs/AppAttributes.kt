package app.attrs

/**
 * Build attributes the analytics configuration reads. This build reports to no Youbora account.
 */
object AppAttributes {
    const val YOUBORA_ACCOUNT = ""
}
