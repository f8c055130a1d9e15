/*
 * Holds one saved suggestion string for a profile, with its date and time value.
 */
package app.data.entity

data class SuggestionEntity(var id: Long = 0,
                            val profileId: String,
                            val suggestion: String,
                            val dateTime: Long)
