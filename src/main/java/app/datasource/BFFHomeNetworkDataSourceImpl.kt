/*
 * Loads the home screen from the BFF service, tags each section with the response's requestId, and
 * maps the sections to category sections; it also reads recording storage info. The execute and
 * service calls come through BffNetworkDataSource, which is implemented by delegating to
 * bffNetworkDataSourceDelegate.
 */
package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.bff.BFFSection
import com.melvero.mca.gvpclient.model.bff.BFFStorageInfo
import mapping2.BffToAppMapper

class BFFHomeNetworkDataSourceImpl(
  private val bffParser: BffToAppMapper,
  private val bffNetworkDataSourceDelegate: BffNetworkDataSource
): BffNetworkDataSource by bffNetworkDataSourceDelegate,
  CategoryStorageApi {

  /**
   * A Failure from getHomeSections passes through unmapped. Only a successful list is logged by
   * size and given to the mapper.
   */
  override suspend fun fetchCategorySections(): Result<GVPClientException, List<CategorySection>> {
    return getHomeSections().map { listOfBffSections ->
      GvpClientLogger.d("Origin Response: ${listOfBffSections.size}")
      bffParser.toCategorySections(listOfBffSections)
    }
  }

  suspend fun getHomeSections(): Result<GVPClientException, List<BFFSection>> {
    return execute {
      service.getHome()
    }.map { home ->
      // Each home section carries the requestId of the response it came from; a missing id
      // becomes an empty string.
      home.home.onEach { it.requestId = home.requestId ?: "" }
    }
  }

  /**
   * A successful response can still hold a null storageInfo, so callers must handle both null and
   * Failure.
   */
  override suspend fun fetchStorageInfo(): Result<GVPClientException, BFFStorageInfo?> {
    return execute {
      service.getRecordingsStorageInfo()
    }.map {
      it.storageInfo
    }
  }
}
