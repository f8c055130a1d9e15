/*
 * Converts a boolean to an uppercase 'Y' or 'N' and back, decoding either case and giving null for
 * any other character.
 */
package app.privacy

internal fun encodeYn(value: Boolean): Char = if (value) 'Y' else 'N'

internal fun decodeYn(code: Char): Boolean? =
    when (code) {
        'Y', 'y' -> true
        'N', 'n' -> false
        else -> null
    }
