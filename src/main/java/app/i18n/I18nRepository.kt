/*
 * Declares suspending lookups for i18n strings and version, each returning a Result.
 */
package app.i18n

import app.error.GVPClientException
import app.result.Result

interface I18nRepository {

    suspend fun getI18nStrings(): Result<GVPClientException, String>
    suspend fun getI18nVersion(): Result<GVPClientException, Long>
}
