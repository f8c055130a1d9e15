package detail.delegates

import app.detail2.DetailState2
import app.detail2.PurchaseState
import com.melvero.mca.gvpclient.model.PricingModel
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ExternalCatchupView {

    fun getEvents(): Flow<PurchaseState?>

    /**
     * The delegate ignores the value passed to its setDataState2 until this is called.
     */
    fun onDismissed()

    fun onPurchaseVoucher(pid: String, voucher: String)

    fun onPurchaseRequested(pid: String)

    /**
     * When no price is passed, a new default PricingModel is used.
     */
    fun onPurchaseMovie(
        pricingModel: PriceItem? = PricingModel(),
        voucher: String? = null
    )

    fun onRetry2()

    fun setDataState2(dataState: StateFlow<DetailState2>)
}
