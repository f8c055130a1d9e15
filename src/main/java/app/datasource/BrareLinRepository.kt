package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.BrareLinDevice
import com.melvero.mca.gvpclient.model.bff.BFFGetDevicesFromIp

/**
 * Orchestrator calls for magic login. Both report failures as a GVPClientException inside the
 * Result, and the second yields one entry per device found for the IP.
 */
interface BrareLinRepository{

    /**
     * Function that sends brareLinDevice to de Orchestrator
     * @param brareLinDevice Object with basic data to identify Orchestrator
     */
    suspend fun brareLin(brareLinDevice: BrareLinDevice): Result<GVPClientException, Unit>

    /**
     * Function that sends publicIp to the Orchestrator to get the publications that use this publicIp
     * The [publicIp] string is a divice identification
     * @param publicIp string with the publicIp
     * @return a Result with a list of BFFGetDevicesFromIp with device's data
     */

    suspend fun getDevicesFromIp(publicIp: String): Result<GVPClientException, List<BFFGetDevicesFromIp>>

}
