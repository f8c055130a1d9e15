/*
 * Converts a pair into a Validation, taking first as regex and second as description.
 */
package app.ui.input

fun Pair<String, String>.toValidation(): Validation {
    return Validation(this.first, this.second)
}
