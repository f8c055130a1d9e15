/*
 * Declares listing BFFJaldeVo entries and setting a default one by pid, with failures reported as
 * GVPClientException.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFJaldeVo

interface JaldeVoDataSource {
    suspend fun getJaldeVoMap(): Result<GVPClientException, List<BFFJaldeVo>>

    suspend fun setDefaultJaldeVo(pid: String): Result<GVPClientException, Unit>
}
