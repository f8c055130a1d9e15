/*
 * Caches pricings fetched from the network in a local store and serves lookups by pid from that
 * store only. initPricings runs on the injected IO dispatcher and fetches only while the store is
 * empty, writing each result through putPricing. reset clears the store, so the next initPricings
 * call fetches again. getPricingsByPids never calls the network, so it yields null until
 * initPricings has stored something.
 */
package pricing

import app.catalog5.ApiStrings
import app.data.PricingStore
import app.datasource.PricingRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Pricing
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class PricingModelRepositoryImpl(
    private val networkDataSource: PricingRepository,
    private val localDataSource: PricingStore,
    private val ioDispatcher: @JvmSuppressWildcards CoroutineDispatcher
) : PricingModelRepository, KoinComponent
{

    override suspend fun initPricings()
    {
        withContext(ioDispatcher) {
            // A filled store skips the request entirely, so repeated calls cost one network fetch
            // until reset empties the store.
            if (localDataSource.pricings.isEmpty()) {
                val response = networkDataSource.getPricing()
                // Success stores the returned list. Failure goes to onInitFailure and writes
                // nothing, so the store stays empty and a later call tries again.
                when(response) {
                    is Result.Success -> onInitSuccess(response.value)
                    is Result.Failure -> onInitFailure(response.error)
                }
            }
        }
    }

    // Returns null when pidList is null or empty or the store holds nothing. Otherwise it returns
    // a list in pidList order with each stored pricing whose key is the id that
    // ApiStrings.parseIdFromPid takes from the pid. Pids with no match are skipped, so a non-empty
    // input can give an empty list, and a repeated pid adds its pricing twice. Example: pids [p1,
    // p2, p3] with only p1 and p3 stored give [pricing1, pricing3].
    override fun getPricingsByPids(pidList: List<String>?): List<Pricing>? =
        if(!pidList.isNullOrEmpty() && localDataSource.pricings.isNotEmpty()) {
            mutableListOf<Pricing>().also { list ->
                pidList.map { pid ->
                    localDataSource.pricings[ApiStrings.parseIdFromPid(pid)]
                        ?.let {
                            list.add(it)
                        }
                }
            }
        } else {
            null
        }

    override fun reset() {
        localDataSource.clear()
    }

    private fun onInitFailure(it: Throwable) {
        logError(it)
    }

    private fun onInitSuccess(value: List<Pricing>) {
        storePricings(value)
    }

    private fun logError(it: Throwable) {
        it.toString()
    }

    // Writes the items one at a time through putPricing, in the order the network returned them.
    private fun storePricings(value: List<Pricing>) {
        value.forEach {
            localDataSource.putPricing(it)
        }
    }
}
