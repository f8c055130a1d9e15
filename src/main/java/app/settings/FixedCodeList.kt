package app.settings

/**
 * Kotlin list formatting makes this the string "[1, 2, 3, 4, 7, 9]".
 */
object FixedCodeList {
    /** Default purpose codes, used when no fast purposes list is configured. */
    val fixedCodes: String =
        listOf(
            1,
            2,
            3,
            4,
            7,
            9,
            ).toString()
}
