/*
 * Loads the JaldeVo list and sets a default one by pid, reporting failures as GVPClientException.
 */
package jaldevo

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.JaldeVo

interface JaldeVoRepository {
    suspend fun getJaldeVoMap(): Either<GVPClientException, List<JaldeVo>>

    suspend fun setDefaultJaldeVo(pid: String): Either<GVPClientException, Unit>
}
