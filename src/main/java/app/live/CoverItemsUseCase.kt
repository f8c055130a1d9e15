/*
 * Builds cover items for catalog entries by pairing each entry with a related channel, company
 * producer or distributor looked up from repositories, and runs all of it on the use case's
 * dispatcher. getGenericCoverItems classifies each generic catalog item with its type checks and
 * chooses which lookup to run; live channel items also get favourite and hidden flags.
 * getGenericCoverItemsAsync hands that same suspend work to callback-based callers.
 * getLiveCoverItems does the simpler channel lookup for live schedules.
 */
package app.live

import app.catalog5.ApiStrings
import app.catalog5.launchToCallbackNullable
import app.channel.EpgRepository
import app.config.SingleCallback
import app.livechannel.CheckIfChannelIsHiddenUseCase
import app.livechannel.IsFavouriteLiveChannelUseCase
import app.producer.CompanyProducerRepository
import app.user.UserManager
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.computeChannelMode
import com.melvero.mca.gvpclient.model.app.toLineUpItem
import com.melvero.mca.gvpclient.model.app.toSubscriptions
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.toLiveChannel
import com.melvero.mca.gvpclient.model.quadezo.toLiveSchedule
import cover.GenericCoverItem
import cover.LiveCoverItem
import distributor.DistributorRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import app.result.Result

/**
 *
 * UseCase para obtener los covers de lives/quadezo a partir de los datos obtenidos en el servicio
 */
class CoverItemsUseCase(
    private val companyProducerRepository: CompanyProducerRepository,
    private val distributorRepository: DistributorRepository,
    private val isFavouriteLiveChannelUseCase: IsFavouriteLiveChannelUseCase,
    private val isHiddenUseCase: CheckIfChannelIsHiddenUseCase,
    private val liveChannelRepository: EpgRepository,
    private val userRepository: UserManager
) : CoroutineUseCase() {

    /**
     * Walks the input in order and appends exactly one cover per item, so the output keeps the
     * input's size and order, and an empty list gives an empty list. Lookups run one after
     * another, not in parallel.
     */
    suspend fun getGenericCoverItems(list: List<QuadezoGenericCatalogItem>): List<GenericCoverItem> =
        withContext(dispatcher) {
            val genericCoverItems = arrayListOf<GenericCoverItem>()
            list.forEach { item ->
                when {
                    item.isLiveChannelType() -> {
                        val channelId = ApiStrings.parseIdFromPid(item.pid)
                        // Prefers the channel stored in the repository. When there is none, the
                        // channel is built from the catalog item itself and its mode is computed
                        // from the user's subscriptions, taken from the user's rights or an empty
                        // value.
                        var liveChannel = liveChannelRepository.getLiveChannel(channelId)
                        if (liveChannel == null) {
                            liveChannel = item.toLiveChannel()
                            liveChannel.computeChannelMode(userRepository.getUserRightsOrEmpty().toSubscriptions())
                        }
                        val channelItem = liveChannel.toLineUpItem()
                        channelItem.favorite = isFavouriteLiveChannelUseCase(liveChannel.id)
                        // A failed hidden check counts as not hidden instead of aborting the whole
                        // list.
                        channelItem.hidden = when (val result = isHiddenUseCase(liveChannel.pid)) {
                            is Result.Success -> result.value
                            is Result.Failure -> false
                        }
                        genericCoverItems.add(GenericCoverItem(item, liveChannel, channelItem))
                    }
                    item.isLiveType() -> {
                        val schedule = item.toLiveSchedule()
                        // The schedule's channelId drives the lookup, and the result is passed on
                        // as it is, even when the repository returns null.
                        val liveChannel = liveChannelRepository.getLiveChannel(schedule.channelId)
                        genericCoverItems.add(GenericCoverItem(item, liveChannel))
                    }
                    // External live and L7D items, like the else case, resolve a company producer
                    // by providerId. Live series, L7D and AVoD items resolve a distributor by the
                    // item's distributor field.
                    item.isLiveExternal() -> {
                        val company = companyProducerRepository.findCompanyProducer(item.providerId)
                        genericCoverItems.add(GenericCoverItem(item, company))
                    }
                    item.isLiveSeriesType() -> {
                        val distributor = distributorRepository.getDistributor(item.distributor)
                        genericCoverItems.add(GenericCoverItem(item, distributor))
                    }
                    item.isL7D() -> {
                        val distributor = distributorRepository.getDistributor(item.distributor)
                        genericCoverItems.add(GenericCoverItem(item, distributor))
                    }
                    item.isL7DExternal() -> {
                        val company = companyProducerRepository.findCompanyProducer(item.providerId)
                        genericCoverItems.add(GenericCoverItem(item, company))
                    }
                    item.isAVoD() -> {
                        val distributor = distributorRepository.getDistributor(item.distributor)
                        genericCoverItems.add(GenericCoverItem(item, distributor))
                    }
                    else -> {
                        val company = companyProducerRepository.findCompanyProducer(item.providerId)
                        genericCoverItems.add(GenericCoverItem(item, company))
                    }
                }
            }
            genericCoverItems
        }

    /**
     * Runs getGenericCoverItems through launchToCallbackNullable and hands its result to listener.
     * The scope is nullable.
     */
    fun getGenericCoverItemsAsync(
        list: List<QuadezoGenericCatalogItem>,
        listener: SingleCallback<List<GenericCoverItem>>,
        lifeCycleScope: CoroutineScope?
    ) = launchToCallbackNullable({
        getGenericCoverItems(list)
    }, listener, lifeCycleScope)
/**
 *
 * UseCase para obtener los covers de lives a partir de los datos obtenidos en el servicio
 */

    suspend fun getLiveCoverItems(list: List<LiveSchedule>): List<LiveCoverItem> =
        withContext(dispatcher) {
            // Uses the same one-to-one, order-keeping mapping as for generic items, pairing each
            // schedule with whatever channel the repository returns for its channelId, null
            // included.
            val liveCoverItems = arrayListOf<LiveCoverItem>()
            list.forEach { item ->
                val liveChannel = liveChannelRepository.getLiveChannel(item.channelId)
                liveCoverItems.add(LiveCoverItem(item, liveChannel))
            }
            liveCoverItems
        }
}
