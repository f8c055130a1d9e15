package app.purchase

import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import purchase2.PurchaseRepository
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineScope

class CreatePurchaseWithPinUseCase(
    private val purchaseRepository: PurchaseRepository,
) {
    /**
     * pin may be null and is forwarded as an empty one. The result is logged before it is returned.
     */
    suspend operator fun invoke(
        productId: Long,
        pricingModelId: Long,
        paymentType: PaymentType,
        productType: ProductType,
        pin: String?,
    ): Result<GVPClientException, PurchaseResponse> {
        val result = purchaseRepository.createPurchaseWithPin(productId, pricingModelId, paymentType, productType, pin.orEmpty())
        PayTvLog.debug("CreatePurchaseWithPinUseCase::invoke", "result: $result")
        return result
    }

    // Runs the suspending purchase in the given scope and reports the outcome to the listener
    operator fun invoke(
        id: Long,
        priceItemId: Long,
        paymentType: PaymentType,
        productType: ProductType,
        pin: String?,
        listener: ResultCallback<PurchaseResponse>,
        scope: CoroutineScope?
    ) {
        // Unlike the cancel use case, scope may be null here, and it is handed to
        // launchToCallbackTyped as received.
        launchToCallbackTyped(
            { this(id, priceItemId, paymentType, productType, pin) },
            listener,
            scope
        )
    }
}
