package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFItem

/**
 * Thin decorator: these two lookups run through the delegate's execute, so errors are mapped
 * there, and every other member forwards to the delegate unchanged.
 */
internal class BffUniqueDetailDataSource internal constructor(
    private val bffNetworkDataSourceDelegate: BffNetworkDataSource,
) : BffItemNetworkDataSource, BffNetworkDataSource by bffNetworkDataSourceDelegate {

    /**
     * Executes service.getBffItem method and decorates it.
     * Used to get information about a [BFFItem] bu his pid. A [Result] is returned then.
     *
     * @param pid a [String] that identifies the pid the Bff will use to look for the content.
     * @return the output of execution.
     */
    override suspend fun getBffItem(pid: String): Result<GVPClientException, BFFItem>  {
        return execute {service.getBffItem(pid)}
    }

    /**
     * Executes [service.getBffItemByStatus] method and decorates it.
     * Used to get information about a [BFFItem] bu his pid. A [Result] is returned then.
     *
     * @param pid a [String] that identifies the pid the Bff will use to look for the content.
     * @param relevant a [String] that represents the while if playback or whole if details indicator.
     * @param status a [String] value containing a status that represents the status of the media.
     * @return the output of execution.
     */
    override suspend fun getBffItemByStatus(pid: String, relevant: String?, status: String?): Result<GVPClientException, BFFItem> {
        // Named arguments keep the three String parameters in place; a positional swap would still
        // compile and send wrong values.
        return execute {service.getBffItemByStatus(pid = pid, relevant = relevant, status = status)}
    }
}
