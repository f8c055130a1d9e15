package app.deeplink

import app.catalog2.PlayMode
import app.store.button.ViewEvent

/**
 * Resolves appropriate [DeepLinkAction] from available buttons and deeplink info.
 */
class DeepLinkActionResolver {

    /**
     * Resolves the action to perform for a deeplink.
     * The voucher of deepLinkInfo is reset if the rent button has neither a pricing nor a pid is known.
     */
    fun resolve(actions: List<ViewEvent>, deepLinkInfo: DeepLinkInfo): DeepLinkAction {
        // Autoplay (trailer or movie).
        deepLinkInfo.autoplay?.let { playMode ->
            when(PlayMode.fromCode(playMode)) {
                // Autoplay wins only when the matching button exists; otherwise, and for unknown
                // play modes, resolution falls through to voucher handling.
                PlayMode.TRAILER -> {
                    actions.firstOrNull { action -> action is ViewEvent.PlayTrailer }?.let {
                        return DeepLinkAction.PlayTrailer
                    }
                }
                PlayMode.AUTOPLAY -> {
                    actions.firstOrNull { action -> action is ViewEvent.PlayVoD }?.let {
                        return DeepLinkAction.Play
                    }
                }
                else -> { /* ignore */ }
            }
        }

        // Voucher rental (pricing or pid).
        deepLinkInfo.voucher?.let { voucher ->
            (actions.firstOrNull { action -> action is ViewEvent.Rent } as? ViewEvent.Rent)?.let {
                // Pricing from the rent button takes precedence over the deeplink pid.
                val pricingModel = it.pricing
                if (pricingModel != null) {
                    return DeepLinkAction.VoucherWithPricing(pricingModel, voucher)
                } else {
                    val pid = deepLinkInfo.pid
                    // Without pricing or pid the voucher cannot be redeemed, so it is cleared on
                    // the passed info and later resolves skip voucher handling.
                    if (pid != null) {
                        return DeepLinkAction.VoucherWithPid(pid, voucher)
                    } else {
                        // Reset voucher data.
                        deepLinkInfo.voucher = null
                    }
                }
            }
        }

        // Reached when no autoplay or voucher rule applies, including when no Rent button is
        // present.
        return DeepLinkAction.NoAction
    }
}
