package app.purchase2

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType
import subscription.PurchaseStatus

/**
 * Callbacks del flujo de compra.
 */
interface PurchaseFlowListener {

    /** Inicio de carga de nuevos datos  */
    fun onLoadingStarted()

    /**
     * Resolución del estado de compra
     *
     * @param status Estado de compra
     * @param subscriptionLiveChannels Canales live de la suscripción
     * @param priceItem Price a mostrar en la ficha de compra.
     * @param subscriptionVodCatalogItems Catálogos VOD de la suscripción
     * @param uxReference Referencia de la UX que se muestra para el contenido.
     */
    fun onStatusResolved(status: PurchaseStatus?,
                         subscriptionLiveChannels: List<LiveChannel>,
                         priceItem: PriceItem?,
                         subscriptionVodCatalogItems: List<QuadezoGenericCatalogItem>,
                         uxReference:String?)

    /**
     * Delivers a subscription when it changes.
     */
    fun onSubscriptionChanged(subscription: Subscription?)

    /**
     * Delivers the loaded user rights together with their price item.
     */
    fun onUserRightsLoaded(userRight: UserRight?, priceItem: PriceItem?)

    fun onPriceResolved(priceItem: PriceItem?)

    /**
     * Signals that there is no purchase to show.
     */
    fun onNoPurchase()

    fun onPriceUpdated(priceItem: PriceItem?)

    /**
     * Delivers the new purchase status together with its end date.
     */
    fun onPurchaseStatusChanged(purchaseStatusType: PurchaseStatusType?, enddate: Long)
}
