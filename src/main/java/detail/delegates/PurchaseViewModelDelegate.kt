/*
 * Runs purchase flows for a detail screen. It reads the latest DetailState2 snapshot, opens
 * pricing dialogs through PurchaseDialogs, and emits PurchaseState events through a channel. The
 * entry points choose between an episode dialog, a season dialog or an episode-or-season choice.
 * Dialog callbacks land in onPriceChosen, which dispatches on the movie type stored in
 * currentPurchase and sends the final event. setDataState must be called first; until then every
 * lookup returns null and no entry point does anything. A voucher from onPurchaseVoucher is
 * carried into the next episode or season event, while movie purchases skip dialogs and send their
 * event directly.
 */
package detail.delegates

import analytics.tracking2.AnalyticsEventListener
import analytics.tracking2.PurchaseDialogs
import app.detail2.DetailState2
import app.detail2.DetailState2.SingleDetail
import app.detail2.DetailState2.SeriesDetail
import app.detail2.PurchaseState
import app.playback4.PurchaseItem
import app.security.isNotNull
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.bff.paymentType
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.MovieType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.text.PurchaseTextFormatter
import util.log.PayTvLog
import app.catalog5.parseIdFromPid

/**
 * Drives season, episode and movie purchase flows for a detail screen, reading the current
 * DetailState2 and emitting PurchaseState events for the view model.
 */
class PurchaseViewModelDelegate(
    private val popups: PurchaseDialogs,
    private val analytics: AnalyticsEventListener,
    private val scope: CoroutineScope,
) : ExternalCatchupView, KoinComponent {


    /**
     * Null until setDataState is called. Every getter reads its value at call time, so each lookup
     * sees the latest state rather than a copy.
     */
    private var dataState: StateFlow<DetailState2>? = null


    override fun setDataState(dataState: StateFlow<DetailState2>) {
        this.dataState = dataState
    }

    /**
     * Only onPurchaseVoucher sets this value and only a confirmed episode or season purchase
     * clears it, so it persists across other entry points until then.
     */
    private var voucher: String? = null

    /**
     * Created with the default capacity, so each send waits in its launched coroutine until the
     * view model collects. With receiveAsFlow each event goes to exactly one collector.
     */
    private val eventChannel = Channel<PurchaseState>()
    override val events: Flow<PurchaseState> = eventChannel.receiveAsFlow()

    override fun onPurchaseVoucher(pid: String, voucher: String?) {
        // The pid is reduced to a numeric id so it can be compared with episode ids and the
        // relevant season id.
        val id = parseIdFromPid(pid)
        PayTvLog.d("onPurchaseVoucher: $id, $voucher")
        this.voucher = voucher

        // The episode path wins when the id matches an episode whose purchase-episode button is
        // visible. Otherwise the id must equal the relevant season's id, and that season also
        // needs non-empty pricings.
        if (getEpisodeItem(id).isNotNull() &&
            (getEpisodeItem(id)?.buttons?.isPurchaseEpisodeVisible == true)) {
            getEpisodeItem(id)?.let { startEpisodePurchase(it.id) }
        } else if (getSeasonInfo()?.id == id) {
            val pricings = getSeasonInfo()?.pricings
            if (!pricings.isNullOrEmpty()) {
                startSeasonPurchase()
            }
        }
    }

    override fun onPurchaseRequested(pid: String) {
        PayTvLog.d("onPurchaseRequested: $pid")
        // getVodItem matches the full pid string, unlike getEpisodeItem, which compares parsed
        // ids.
        startPurchaseFor(getVodItem(pid))
    }

    override fun onPurchaseRelevantEpisode() {
        PayTvLog.d("onPurchaseRelevantEpisode")
        startPurchaseFor(getRelevantEpisode())
    }

    override fun onMoviePurchaseClicked() {
        PayTvLog.d("onMoviePurchaseClicked")
        // Only reports the selection to analytics. The movie purchase itself starts in
        // onPurchaseMovie.
        getMovieItem()?.let { movie ->
            analytics.onItemSelected(movie)
        }
    }



    /**
     * Compares parsed ids, so if two pids parse to the same id, the first episode in list order is
     * returned.
     */
    private fun getEpisodeItem(id: Long): BFFItem? = (dataState?.value as? SeriesDetail)
        ?.episodes?.firstOrNull { parseIdFromPid(it.bffItem.pid) == id }?.bffItem

    private fun startPurchaseFor(vodItem: BFFItem?) {
        // Only a SeriesDetail state gets past this point. Any other state logs a warning and
        // stops.
        val seriesInfo = getSeriesData() ?: run {
            PayTvLog.w("startPurchaseFor - no series info")
            return
        }

        // Only null is checked here, so any non-null season pricings go to the choice dialog. That
        // dialog also needs a vod item and logs a warning without one.
        if (seriesInfo.relevantSeason?.pricings != null) {
            showPurchaseDialog(seriesInfo, seriesInfo.relevantSeason, vodItem)
        } else if (vodItem != null) {
            startEpisodePurchase(vodItem.id)
        } else {
            PayTvLog.w("startPurchaseFor - no vod item")
        }
    }

    private fun startSeasonPurchase() {
        PayTvLog.v("startSeasonPurchase")
        getSeriesData()?.let { seriesInfo ->
            seriesInfo.relevantSeason?.let { seasonInfo ->
                currentPurchase = PurchaseItem(
                    id = seasonInfo.id,
                    movieType = MovieType.SEASON,
                    paymentType = seasonInfo.paymentType()
                )
                popups.showSeasonPricing(
                    seriesName = seriesInfo.title,
                    seasonNumber = seasonInfo.seasonNumber,
                    pricings = seasonInfo.pricings,
                    onPositive = ::onPriceChosen,
                )
            }
        }
    }

    /**
     * The id is looked up again among the episodes, so an id not present there opens no dialog.
     */
    private fun startEpisodePurchase(vodId: Long) {
        PayTvLog.v("startEpisodePurchase: $vodId")
        getSeriesData()?.let { seriesInfo ->
            seriesInfo.relevantSeason?.let { seasonInfo ->
                getEpisodeItem(vodId)?.let { vodItem ->
                    currentPurchase = PurchaseItem(
                        id = vodItem.id,
                        movieType = MovieType.EPISODE,
                        paymentType = vodItem.paymentType()
                    )
                    popups.showEpisodePricing(
                        seriesName = seriesInfo.title,
                        seasonNumber = seasonInfo.seasonNumber,
                        episodeOrder = vodItem.episodeNumber,
                        pricings = vodItem.pricings,
                        onPositive = ::onPriceChosen,
                    )
                }
            }
        }
    }

    /**
     * Shared by every flow, and each new flow replaces it. onPriceChosen reads it, so a price
     * callback before any season or episode flow has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentPurchase : PurchaseItem

    override fun onPurchaseMovie(pricingModel: PriceItem, voucher: String?) {
        PayTvLog.d("onPurchaseMovie: $pricingModel")
        getMovieItem()?.let { movie ->
            currentPurchase = PurchaseItem(
                id = movie.id,
                title = movie.title,
                movieType = MovieType.MOVIE,
                priceItem = pricingModel,
                paymentType = movie.paymentType()
            )
            // send suspends, so it runs in a coroutine. trackPurchase therefore runs immediately,
            // without waiting for the view model to receive the event.
            scope.launch {
                // bundle data and notify the view model
                eventChannel.send(
                    PurchaseState.OnPurchaseViewState(movie, currentPurchase, pricingModel, voucher)
                )
            }
            trackPurchase(movie, pricingModel)
        }
    }

    private fun trackPurchase(vodItem: BFFItem, price: PriceItem) {
        PayTvLog.v("trackPurchase")
        analytics.onItemPriceSelected(vodItem, price)
    }


    private val purchaseService: PurchaseTextFormatter by inject()


    /**
     * The price is stored even when it is null, so a cancelled choice overwrites any earlier price
     * before the warning is logged.
     */
    private fun onPriceChosen(priceItem: PriceItem?) {
        currentPurchase.priceItem = priceItem
        priceItem?.let { priceItem1 ->
            when (currentPurchase.movieType) {
                MovieType.SEASON -> confirmSeasonPurchase(priceItem1)
                MovieType.EPISODE -> confirmEpisodePurchase(currentPurchase, priceItem1)
                else -> PayTvLog.w("onPriceChosen - unexpected movie type")
            }
        } ?: PayTvLog.w("onPriceChosen - no price item")
    }


    private fun confirmEpisodePurchase(purchase: PurchaseItem, priceItem: PriceItem) {
        // purchase.id is the episode id stored by startEpisodePurchase. If that episode is no
        // longer in the state, nothing is sent and the voucher is kept.
        getEpisodeItem(purchase.id)?.let { episodeItem ->
            purchase.title = purchaseService.formatEpisodeTitle(
                serieName = getItemTitle(),
                episodeTitle = getEpisodeItem(purchase.id)?.title ?: "",
            )
            // bundle data and notify the view model
            scope.launch {
                eventChannel.send(PurchaseState.OnPurchaseViewState(episodeItem, currentPurchase, priceItem, voucher))
            }
            clearVoucher() // clear the voucher now that it has been used
        }
    }

    private fun confirmSeasonPurchase(priceItem: PriceItem) {
        // The title combines the series title with the relevant season number, and a missing
        // number becomes an empty string.
        if (getSeasonInfo() != null) {
            currentPurchase.title = purchaseService.formatSeasonTitle(
                serieName = getItemTitle(),
                seasonNumber = getSeasonInfo()?.seasonNumber?.toString() ?: "",
            )
            // bundle data and notify the view model
            getSeriesData()?.let {
                scope.launch {
                    eventChannel.send(PurchaseState.OnPurchaseViewState(it, currentPurchase, priceItem, voucher))
                }
                clearVoucher() // clear the voucher now that it has been used
            }
        }
    }

    private fun showPurchaseDialog(seriesInfo: BFFItem, seasonInfo: BFFRelevantSeason?, vodItem: BFFItem?) {
        // Both are required. The episode's button flags decide which of the two options the dialog
        // offers.
        if (seasonInfo != null && vodItem != null) {
            popups.showEpisodeOrSeasonChoice(
                seriesName = seriesInfo.title,
                orderEpisode = vodItem.episodeNumber,
                seasonNumber = seasonInfo.seasonNumber,
                onEpisode = { startEpisodePurchase(vodItem.id) },
                onSeason = ::startSeasonPurchase,
                onCancel = { PayTvLog.v("Cancel ShowEpisodeOrSeasonPurchase") },
                isPurchaseEpisodeVisible = vodItem.buttons.isPurchaseEpisodeVisible,
                isPurchaseSeasonVisible = vodItem.buttons.isPurchaseSeasonVisible,
            )
        } else {
            PayTvLog.w("showPurchaseDialog - no season or vod item")
        }
    }


    /**
     * Each getter casts the current state: the series lookups give null for a SingleDetail state,
     * and getMovieItem gives null for a SeriesDetail state.
     */
    private fun getVodItem(pid: String): BFFItem? = (dataState?.value as? SeriesDetail)
        ?.episodes?.firstOrNull { it.bffItem.pid == pid }?.bffItem
    private fun getItemTitle() = (dataState?.value as? SeriesDetail)?.item?.title ?: ""
    private fun getMovieItem(): BFFItem? = (dataState?.value as? SingleDetail)?.item

    private fun getSeriesData(): BFFItem? = (dataState?.value as? SeriesDetail)?.item
    private fun getRelevantEpisode(): BFFItem? = (dataState?.value as? SeriesDetail)?.relevantEpisodeItem
    private fun getSeasonInfo(): BFFRelevantSeason? = getSeriesData()?.relevantSeason


    private fun clearVoucher() {
        voucher = null
    }

}
