package app.store.button

import app.playback4.Send2TVInfo
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.interfaces.PriceItem

/**
 * The detail screen's buttons and the clicks they send back: the view model maps a detail state to
 * a list of these (ItemButtons turns each into a button), and a click comes back as the event of
 * its button, or as the event its click is translated to (PriceMovie, PurchaseSeries, Download...).
 */
sealed interface ViewEvent {
    /**
     * Play: of the item itself (sourceOnlyVisible, a movie) or of a series' relevant episode, with
     * its resume and offline (download) state.
     */
    data class PlayVoD(
        val sourceOnlyVisible: Boolean,
        val isResume: Boolean,
        val send2TVInfo: Send2TVInfo,
        val seasonNumber: Int? = null,
        val episodeNumber: Int? = null,
        val isOfflineAvailable: Boolean = false,
        val downloadItemInfo: DownloadItemInfo? = null,
    ) : ViewEvent {
        val isMovie: Boolean get() = sourceOnlyVisible
        val hasResume: Boolean get() = isResume
        val isDownloadable: Boolean get() = isOfflineAvailable
    }

    data class RecPlay(val send2TVInfo: Send2TVInfo) : ViewEvent
    data class Rent(val isMovie: Boolean, val pricing: PriceItem? = null) : ViewEvent
    data class RentSpinner(val pricingModels: List<PriceItem>) : ViewEvent
    data class Subscribe(val subscriptions: List<String>) : ViewEvent
    data class ExternalCatchup(val appName: String) : ViewEvent
    data class ExternalCatchupInterstitial(val appName: String) : ViewEvent
    data class PriceMovie(val pricing: PriceItem) : ViewEvent

    data object PlayTrailer : ViewEvent
    data object PurchaseSeries : ViewEvent
    data object PurchaseSelection : ViewEvent
    data object Download : ViewEvent
    data object ShowD2PActions : ViewEvent
    data object AddToMyList : ViewEvent
    data object RemoveFromMyList : ViewEvent
    data object Follow : ViewEvent
    data object Unfollow : ViewEvent
    data object Share : ViewEvent
    data object ManageChannels : ViewEvent
    data object UnlockHomeZone : ViewEvent
    data object Amazon2 : ViewEvent
    data object AmazonDirect : ViewEvent
    data object AmazonInterstitial : ViewEvent
    data object RecBlock : ViewEvent
    data object RecUnBlock : ViewEvent
    data object RecCancel : ViewEvent
    data object RecCancelEpisode : ViewEvent
    data object RecCancelSeries : ViewEvent
    data object RecDelete : ViewEvent
    data object RecDeleteEpisode : ViewEvent
    data object RecDeleteSeries : ViewEvent
    data object RecDetail : ViewEvent
    data object RecUnlockHomeZone : ViewEvent
}

/** The "send to TV" texts apply while a device is connected. */
fun Send2TVInfo.isAvailable(): Boolean = isConnected
