package detail.delegates

import app.detail2.DetailState2
import app.detail2.PurchaseState
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The detail's purchase buttons (movie, episode, season, voucher); a purchase ready to confirm
 * comes out of [events].
 */
interface ExternalCatchupView {

    val events: Flow<PurchaseState>

    /** The delegate reads the current item from [dataState] at each purchase request. */
    fun setDataState(dataState: StateFlow<DetailState2>)

    fun onPurchaseVoucher(pid: String, voucher: String?)

    fun onPurchaseRequested(pid: String)

    fun onPurchaseRelevantEpisode()

    fun onMoviePurchaseClicked()

    fun onPurchaseMovie(pricingModel: PriceItem, voucher: String?)
}
