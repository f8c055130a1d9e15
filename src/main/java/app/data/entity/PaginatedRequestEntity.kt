/*
 * Pairs a string id with a required Long datetime.
 */
package app.data.entity

data class PaginatedRequestEntity(
    val id: String,
    val datetime: Long
)
