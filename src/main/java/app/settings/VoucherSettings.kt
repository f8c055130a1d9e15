package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isVoucherEnabled

/**
 * Interface used to locate voucher settings.
 */
interface VoucherSettings {
    /**
     * Whether Voucherization is enabled
     * Default: false
     */
    val isVoucherEnabled: Boolean
        get() = GvpConfigFacade
            .global?.featureTogglesByDevice?.isVoucherEnabled()
            ?: false
}
