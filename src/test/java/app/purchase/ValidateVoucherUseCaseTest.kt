/*
 * Checks the voucher use case against a fake purchase repository that logs each code it receives
 * and accepts only SPRING24 for product 7 at pricing model 70 as a movie. The test first passes an
 * empty code and a five-character code, and the empty log shows that neither reached the
 * repository. The fake then decides a matching and a non-matching code.
 */
package app.purchase

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import purchase2.PurchaseRepository

/** A voucher is checked for length first, then against the item by the purchase service. */
class ValidateVoucherUseCaseTest {

    /** The purchase service's answer: the one voucher it knows, for one item and price. */
    private class Service : PurchaseRepository {
        /**
         * Each code that reaches the service is appended here, so the test can show which calls
         * the use case stopped early.
         */
        val asked = mutableListOf<String>()
        val known = Voucher(voucherName = "SPRING")
        override suspend fun getVoucher(voucherCode: String, productId: Long, pricingModelId: Long, productType: ProductType): Result<GVPClientException, Voucher> {
            asked += voucherCode
            // Any other code, or SPRING24 for another item, gets the failure whose message the
            // test expects back.
            return if (voucherCode == "SPRING24" && productId == 7L && pricingModelId == 70L && productType == ProductType.MOVIE) Result.success(known)
            else Result.failure(GVPClientException("Voucher not valid"))
        }
        /**
         * These three purchase calls are outside this test and throw at once if reached.
         */
        override suspend fun cancelProduct(productId: Long, productType: ProductType, pin: String): Result<GVPClientException, CancelProduct> = error("not used")
        override suspend fun createPurchaseWithPin(productId: Long, pricingModelId: Long, paymentType: PaymentType, productType: ProductType, pin: String): Result<GVPClientException, PurchaseResponse> = error("not used")
        override suspend fun createPurchaseWithPinAndVoucher(productId: Long, pricingModelId: Long, paymentType: PaymentType, productType: ProductType, pin: String, voucherCode: String): Result<GVPClientException, PurchaseResponse> = error("not used")
    }

    /**
     * Its ids 7 and 70 and ProductType.MOVIE match what the service accepts, so SPRING24 passes
     * for this item.
     */
    private val item = PurchaseDialogItem("Film", "", 7L, 70L, 3.99f, PaymentType.BILLING, ProductType.MOVIE,
        MovieType.values().first(), AnalyticsGlobalContent(), null)

    @Test
    fun shortVouchersStopBeforeTheServiceAndTheServiceDecidesTheRest() = runBlocking {
        val service = Service()
        val validate = ValidateVoucherUseCase(service)

        // An empty code comes back as InvalidVoucher, while a five-character one comes back as the
        // shared length-error object, checked by identity.
        assertTrue(validate(item, "") is VoucherValidationResult.InvalidVoucher)
        assertSame(VoucherValidationResult.OnValidateVoucherLenghtError, validate(item, "12345"))
        // Neither of the two calls above reached the service.
        assertEquals(emptyList<String>(), service.asked)

        val valid = validate(item, "SPRING24")
        // assertSame shows that the use case hands back the service's own Voucher instance.
        assertSame(service.known, (valid as VoucherValidationResult.ValidVoucher).voucher)
        val invalid = validate(item, "WINTER24")
        // The service's failure message is carried into errorMsg.
        assertEquals("Voucher not valid", (invalid as VoucherValidationResult.InvalidVoucher).errorMsg)
    }
}
