/*
 * Fetches a channel's sections from the service, stamps each section with the response's request
 * id, and turns them into category sections. getChannelCategories is the public entry point: it
 * calls getTalteTraSection, then logs and maps the sections.
 */
package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.bff.BFFSection
import mapping2.BffToAppMapper

internal class BFFTalteTraNetworkDataSourceImpl(
  private val bffParser: BffToAppMapper,
  private val bffNetworkDataSourceDelegate: BffNetworkDataSource,
) : ChannelCategoryDataSource, BffNetworkDataSource by bffNetworkDataSourceDelegate {

  private suspend fun getTalteTraSection(channelPid: String): Result<GVPClientException, List<BFFSection>> {
    return execute {
      getService().getTalteTraSection(channelPid)
    }.map { content ->
      withRequestId(content.thematicSite, content.requestId)
    }
  }

  /**
   * Changes each section in place and returns the same list. A null request id is stored as an
   * empty string.
   */
  private fun withRequestId(list: List<BFFSection>, requestID: String?): List<BFFSection> {
    list.forEach { it.requestId = requestID ?: "" }
    return list
  }

  override suspend fun getChannelCategories(channelPid: String): Result<GVPClientException, List<CategorySection>> {
    return getTalteTraSection(channelPid = channelPid)
      .map { sections ->
        GvpClientLogger.instance.d(sections.toString())
        // The whole section list is logged at debug level before it is mapped.
        bffParser.toCategorySections(sections)
      }
  }
}
