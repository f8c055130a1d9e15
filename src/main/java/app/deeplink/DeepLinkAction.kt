package app.deeplink

import com.melvero.mca.gvpclient.model.interfaces.PriceItem

/**
 * Result of DeepLinkActionResolver; NoAction covers unmatched autoplay and vouchers that cannot be
 * redeemed.
 */
sealed class DeepLinkAction {
    /**
     * Autoplay from deeplink.
     */
    data object Play: DeepLinkAction()

    /**
     * Play trailer from deeplink.
     */
    data object PlayTrailer: DeepLinkAction()

    /**
     * Purchase movie with the voucher.
     */
    data class VoucherWithPricing(val pricingModel: PriceItem, val voucher: String) : DeepLinkAction()

    /**
     * Used when the rent button has no pricing but the deeplink carries a pid.
     */
    data class VoucherWithPid(val pid: String, val voucher: String) : DeepLinkAction()

    data object NoAction : DeepLinkAction()
}
