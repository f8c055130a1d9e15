/*
 * Pairs a regex pattern, held as a raw string, with its description.
 */
package app.ui.input

data class Validation(
    val regex: String,
    val description: String
)
