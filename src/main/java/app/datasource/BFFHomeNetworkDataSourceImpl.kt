package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.bff.BFFSection
import com.melvero.mca.gvpclient.model.bff.BFFStorageInfo
import mapping2.BffToAppMapper

/**
 * Calls not declared here, such as execute and service, go to bffNetworkDataSourceDelegate.
 */
class BFFHomeNetworkDataSourceImpl(
  private val bffParser: BffToAppMapper,
  private val bffNetworkDataSourceDelegate: BffNetworkDataSource
): BffNetworkDataSource by bffNetworkDataSourceDelegate,
  CategoryStorageApi {

  override suspend fun getSections(): Result<GVPClientException, List<CategorySection>> {
    return getHomeSections().mapSuccessOrReturn { listOfBffSections ->
      GvpClientLogger.d("Origin Response: ${listOfBffSections.size}")
      bffParser.toCategorySections(listOfBffSections)
    }
  }

  suspend fun getHomeSections(): Result<GVPClientException, List<BFFSection>> {
    return execute {
      service.getHome()
    }.mapSuccess {
      // Each home section list carries the requestId of the response it came from.
      it.home.withRequestId(it.requestId)
    }
  }

  override suspend fun getStorageInfo(): Result<GVPClientException, BFFStorageInfo> {
    return execute {
      service.getRecordingsStorageInfo()
    }.mapSuccess {
      it.storageInfo
    }
  }
}
