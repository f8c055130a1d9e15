package app.i18n

import app.error.GVPClientException
import arrow.core.Either

interface I18nRepository {

    suspend fun getI18NStrings(): Either<GVPClientException, String>
    suspend fun getI18NVersion(): Either<GVPClientException, Long>
}
