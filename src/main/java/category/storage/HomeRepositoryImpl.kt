/*
 * Supplies home category sections and storage info, choosing between the local section store and
 * the network based on a user-timestamp check. getCategorySections serialises callers with a mutex
 * and keeps the running fetch as a Deferred, which runs checkUserTimestamps. That check routes to
 * one of three loaders depending on whether the timestamp is updated, unknown or unchanged. Every
 * returned section list has expired contents removed and empty sections dropped. A successful
 * network fetch is saved with its timestamp, and a failed one falls back to the filtered cache
 * when any remains.
 */
package category.storage

import app.data.HomeSectionsStore
import app.datasource.CategoryStorageApi
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.user.TimestampCheckResult
import com.melvero.mca.gvpclient.model.UserTimestampType
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.StorageInfo
import com.melvero.mca.gvpclient.model.app.removeExpiredContents
import com.melvero.mca.gvpclient.model.bff.toStorageInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import user.usecases.UserTimestampUseCase

internal class HomeRepositoryImpl(
  private val networkDataSource: CategoryStorageApi,
  private val localDataSource: HomeSectionsStore,
  private val userTimestampUseCase: UserTimestampUseCase,
  private val getHomeCacheTimestamps: () -> List<UserTimestampType>,
  private val ioDispatcher: CoroutineDispatcher,
) : CategoryStorageRepository, KoinComponent {

  /**
   * Latest fetch started by getCategorySections, read and replaced only under the mutex; an
   * incomplete one is awaited instead of starting another, and reset sets it back to null.
   */
  private var homeSectionsDeferred:
    Deferred<Result<GVPClientException, List<CategorySection>>>? =
    null
  /**
   * Because await runs inside withLock, each caller holds the lock until its fetch finishes, so
   * timestamp checks and saves never overlap between callers.
   */
  private val mutex = Mutex()

  /**
   * Checks user timestamps and determines which sections to fetch
   *
   * @return Result containing sections or exception
   */
  private suspend fun checkUserTimestamps(): Result<GVPClientException, List<CategorySection>> {
    // The provider is invoked on every check, so the types compared can change between calls; they
    // are checked against the timestamp stored with the cached sections.
    val timestamps = getHomeCacheTimestamps.invoke()
    GvpClientLogger.d { "Getting User Timestamp for ${timestamps}" }
    val currentTimestamp = localDataSource.getTimestamp()
    val timestampResult =
      userTimestampUseCase.checkTimestamps(currentTimestamp, timestamps.toTypedArray())

    // Updated forces a network fetch with the new timestamp, Error prefers any usable cache, and
    // Unchanged uses the cache only if the store also reports it valid.
    return when (timestampResult) {
      is TimestampCheckResult.Updated -> {
        GvpClientLogger.d { "Timestamp updated, fetching home sections from network" }
        refetchNetworkSections(timestampResult.timestamp)
      }
      TimestampCheckResult.Error -> {
        GvpClientLogger.d { "Timestamp unknown, loading home sections" }
        loadInitialSections()
      }
      is TimestampCheckResult.Unchanged -> {
        GvpClientLogger.d { "Timestamp cached, loading home sections with timestamp" }
        loadSectionsWithTimestamp(timestampResult.timestamp)
      }
    }
  }

  private fun filterCachedSections(): List<CategorySection> {
    // A null store result is treated as empty; e.g. cached sections A with two live items and B
    // with only expired items yield just A.
    return localDataSource.getHomeSections().orEmpty().removeExpiredContents().filter {
      it.contents.isNotEmpty()
    }
  }

  /**
   * Fetches home sections from network and saves to local storage if successful
   *
   * @param newTimestamp New timestamp to save with the data
   * @return The fetched sections
   */
  private suspend fun getNetworkHomeSections(
    newTimestamp: Long,
  ): Result<GVPClientException, List<CategorySection>> =
    withContext(ioDispatcher) {
      when (val networkResult = networkDataSource.fetchCategorySections()) {
        is Result.Success -> {
          // The same filter as filterCachedSections is applied, so the saved list and the returned
          // list are identical.
          val sections = networkResult.value.removeExpiredContents().filter { it.contents.isNotEmpty() }
          // Saving with newTimestamp means the next check compares against this value.
          localDataSource.saveHomeSections(newTimestamp, sections)
          Result.success(sections)
        }

        is Result.Failure -> {
          // Check if local data is available even in case of error
          val localSections = filterCachedSections()
          // On failure nothing is saved and the timestamp is left as it was; the network error is
          // returned only when the filtered cache is empty too.
          if (localSections.isNotEmpty()) {
            GvpClientLogger.d { "Error on endpoint, falling back to local data" }
            Result.success(localSections)
          } else {
            GvpClientLogger.e { "Error on endpoint, fallback to local data, but there isn't local data" }
            Result.failure(networkResult.error)
          }
        }
      }
    }

  /**
   * Refetches sections from network
   *
   * @param newTimestamp New timestamp to use
   * @return The fetched sections
   */
  private suspend fun refetchNetworkSections(
    newTimestamp: Long,
  ): Result<GVPClientException, List<CategorySection>> = getNetworkHomeSections(newTimestamp)

  /**
   * Loads initial sections from storage or network if storage is empty
   *
   * @return The sections
   */
  private suspend fun loadInitialSections(): Result<GVPClientException, List<CategorySection>> {
    val localSections = filterCachedSections()

    return if (localSections.isEmpty()) {
      GvpClientLogger.d { "Invalid local data, fetching new data" }
      // With no known timestamp, 0L is what gets stored alongside freshly fetched sections.
      getNetworkHomeSections(0L)
    } else {
      GvpClientLogger.d { "Valid local data, using data from storage" }
      Result.success(localSections)
    }
  }

  /**
   * Loads sections using the given timestamp
   *
   * @param timestamp Timestamp passed to the network fetch
   * @return The sections
   */
  private suspend fun loadSectionsWithTimestamp(
    timestamp: Long,
  ): Result<GVPClientException, List<CategorySection>> {
    val localSections = filterCachedSections()
    return when {
      // An empty filtered cache triggers a fetch even though the timestamp check reported no
      // change.
      localSections.isEmpty() -> {
        GvpClientLogger.e {
          "Invalid local data for timestamp $timestamp, but still USP responds as cached for timestamp check"
        }
        getNetworkHomeSections(timestamp)
      }

      // A non-empty cache is still refetched when the store does not report itself valid.
      localDataSource.isValid() -> {
        GvpClientLogger.d {
          "Valid local data for timestamp $timestamp, using data from storage"
        }
        Result.success(localSections)
      }

      else -> {
        GvpClientLogger.e {
          "Invalid local data, but valid configuration found. Inconsistency detected."
        }
        getNetworkHomeSections(timestamp)
      }
    }
  }

  /**
   * Storage info is never cached; each call hits the network, and a failure is logged and turned
   * into null rather than an error result.
   */
  override suspend fun getStorageInfo(): StorageInfo? = withContext(ioDispatcher) {
    when (val result = networkDataSource.fetchStorageInfo()) {
      is Result.Success -> {
        val storageInfo = result.value.toStorageInfo()
        GvpClientLogger.d { "Storage info: $storageInfo" }
        storageInfo
      }

      is Result.Failure -> {
        GvpClientLogger.e { "Error fetching storage info: ${result.error}" }
        null
      }
    }
  }

  override suspend fun getCategorySections(): Result<GVPClientException, List<CategorySection>> =
    withContext(ioDispatcher) {
      mutex.withLock {
        val currentDeferred = homeSectionsDeferred
        // A null or completed Deferred starts a new fetch, so a finished result is never reused
        // across calls.
        if (currentDeferred != null && !currentDeferred.isCompleted) {
          // Return existing operation's result if it's still running
          GvpClientLogger.d { "Home Sections endpoint query already in progress, returning result" }
          currentDeferred.await()
        } else {
          GvpClientLogger.d { "No home sections endpoint in progress, querying now..." }
          // Create a new deferred and store it while we still have the lock
          val newDeferred = this.async {
            val result = checkUserTimestamps()
            GvpClientLogger.d { "Home section endpoint response ${result.isSuccess()}" }
            result
          }
          homeSectionsDeferred = newDeferred

          // Wait for the result
          newDeferred.await()
        }
      }
    }

  override fun getKoin(): Koin {
    return super.getKoin()
  }

  override fun reset() {
    GvpClientLogger.d { "Resetting home repository" }
    // The next getCategorySections call will start a new fetch, after the store itself has been
    // reset.
    homeSectionsDeferred = null
    localDataSource.reset()
  }
}
