package app.deeplink

import app.playback4.Send2TVInfo
import app.store.button.ViewEvent
import com.melvero.mca.gvpclient.model.bff.BFFPricing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The detail opened by a deep link: the detail carries out the link's own action (autoplay, trailer or a
 * voucher rental) only when the detail offers the button it needs.
 */
class DeepLinkActionResolverTest {

    private val resolver = DeepLinkActionResolver()
    private val play = ViewEvent.PlayVoD(sourceOnlyVisible = true, isResume = false, send2TVInfo = Send2TVInfo())
    private val pricing = BFFPricing("PRM70", false, 3.99, 1, 0, 2)

    @Test
    fun autoplayNeedsItsButtonAndAVoucherRentsWithThePricingOrThePid() {
        assertEquals(DeepLinkAction.Play, resolver.resolve(listOf(play), DeepLinkInfo("MOV1", 1, null)))
        // No trailer button: the trailer autoplay falls through to the voucher, rented at the button's pricing.
        assertEquals(DeepLinkAction.VoucherWithPricing(pricing, "SPRING24"),
            resolver.resolve(listOf(play, ViewEvent.Rent(true, pricing)), DeepLinkInfo("MOV1", 2, "SPRING24")))
        assertEquals(DeepLinkAction.VoucherWithPid("SER1", "SPRING24"),
            resolver.resolve(listOf(ViewEvent.Rent(false)), DeepLinkInfo("SER1", null, "SPRING24")))

        // Without a pid the voucher cannot be redeemed: it is dropped from the link.
        val noPid = DeepLinkInfo(null, null, "SPRING24")
        assertEquals(DeepLinkAction.NoAction, resolver.resolve(listOf(ViewEvent.Rent(false)), noPid))
        assertNull(noPid.voucher)
    }
}
