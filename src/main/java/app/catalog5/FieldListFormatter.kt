package app.catalog5

/**
 * Joins the catalogue's field lists into the comma-separated form its requests send
 * (ContentFieldNames' joined lists).
 */
object FieldListFormatter {
    fun join(fields: Array<String>): String = joinStrings(fields)
}
