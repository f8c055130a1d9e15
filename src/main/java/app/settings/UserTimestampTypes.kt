/*
 * Supplies the default timestamp list, which holds only RIGHTS, and parses comma-separated text
 * into timestamp types.
 */
package app.settings

import com.melvero.mca.gvpclient.model.UserTimestampType

object UserTimestampTypes {
    fun defaultTimestampTypes(): List<UserTimestampType> =
        rightsTimestampTypes()

    fun parseTimestampTypes(rawTimestamps: String): List<UserTimestampType> =
        splitTimestampTypes(rawTimestamps)

    private fun rightsTimestampTypes(): List<UserTimestampType> =
        listOf(UserTimestampType.RIGHTS)

    /**
     * Duplicate tokens are removed before mapping, keeping first-seen order; tokens are not
     * trimmed.
     */
    private fun splitTimestampTypes(rawTimestamps: String): List<UserTimestampType> =
        rawTimestamps.split(",").toSet().map {
            UserTimestampType.fromString(it)
        }
}
