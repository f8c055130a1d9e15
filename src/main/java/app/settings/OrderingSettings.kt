/*
 * Looks up and validates default-ordering values against the global config's general section, with
 * a facade-level switch that can reject one ordering code up front.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isValidOrder
import com.melvero.mca.gvpclient.model.config.getOrderValue

/** Default ordering — order value lookup and validation. */
interface OrderingSettings {
    fun getOrderValue(order: Int): String?
    fun isValidOrder(order: Int): Boolean

    object OrderingSettingsHelper {
        fun getOrderValue(self: OrderingSettings, order: Int): String? =
            GvpConfigFacade.global
                ?.general
                ?.defaultOrdering
                ?.let {
                    it.getOrderValue(order)
                }

        fun isValidOrder(self: OrderingSettings, order: Int): Boolean {
            // When ordering is unsupported, order 10 is rejected before the config is read. Any
            // other order falls through to the config, and a missing section gives false.
            if (!GvpConfigFacade.isOrderingSupported && order == 10) return false
            return GvpConfigFacade.global
                ?.general
                ?.defaultOrdering
                ?.let {
                    it.isValidOrder(order)
                }
                ?: false
        }
    }
}
