/*
 * Holds one banner or commercial catalog entry in mutable JVM fields and exposes them through the
 * BannerItem, CommercializationItem and Item getters. Entries are built from QuadezoLink by
 * toLink, which leaves the commercialization type and subscriptions null. Those two fields are
 * filled later through setCommercializationInfo.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ProductType
import app.catalog5.parseIdFromPid

/**
 * Clase que representa un link
 */
data class Link (@JvmField var bannerId: Long = 0L,
                 @JvmField var bannerImageUrl: String = "",
                 @JvmField var commercialId: Long = 0L,
                 @JvmField var catalogItemPid: String = "",
                 @JvmField var catalogItemType: CatalogItemType? = null,
                 @JvmField var commercializationType: CommercializationType? = null,
                 @JvmField var dateStart: Long = 0,
                 @JvmField var description: String? = null,
                 @JvmField var productType: ProductType = ProductType.UNKNOWN,
                 @JvmField var subscriptions: List<Long>? = null,
                 @JvmField var title: String? = null,
                 @JvmField var url: String? = null,
                 @JvmField var distributor: String? = null) : BannerItem, CommercializationItem, Item {

    /**
     * Declared in the body rather than the constructor, so the data class equals, hashCode and
     * copy ignore it. It stays -1 until toLink assigns the id parsed from the pid.
     */
    override var id: Long = -1L

    override fun getBannerId(): Long = bannerId

    override fun getBannerImageUrl(): String = bannerImageUrl

    override fun getCatalogItemPid(): String = catalogItemPid

    override fun getCatalogItemType(): CatalogItemType? = catalogItemType

    override fun getCommercialId(): Long = commercialId

    override fun getCommercializationType(): CommercializationType? = commercializationType

    override fun getDescription(): String? = description

    override fun getDistributor(): String? = distributor

    // Título que mostraremos
    override fun getName(): String? = title

    /**
     * Links built by toLink always report UNKNOWN here unless the field is reassigned.
     */
    override fun getProductType(): ProductType = productType

    // Fecha de inicio
    override fun getStartDate(): Long = dateStart

    override fun getSubscriptions(): List<Long>? = subscriptions

    override fun getUrl(): String? = url

    /**
     * Establece la información relativa a la comercialización
     * @param commercializationType Tipo de comercialización
     * @param subscriptions Lista de productos contratados
     */
    fun setCommercializationInfo(commercializationType: CommercializationType?,
                                 subscriptions: List<Long>?) {

        this.commercializationType = commercializationType
        // A null list is stored as an empty one, so after this call getSubscriptions never returns
        // null, while the commercialization type may still be null.
        this.subscriptions = subscriptions ?: emptyList()
    }
}

fun QuadezoLink.toLink(): Link {
    // catalogItemId feeds both bannerId and commercialId. Missing images give an empty banner URL
    // rather than null.
    val link = Link(bannerId = catalogItemId,
                    bannerImageUrl = images?.bannerImageUrl ?: "",
                    commercialId = catalogItemId,
                    catalogItemPid = catalogItemPid,
                    catalogItemType = type,
                    dateStart = dateStart,
                    description = description,
                    productType = ProductType.UNKNOWN,
                    title = title,
                    url = url,
                    distributor = distributor)
    // El id del link se obtiene a partir del pid
    link.id = parseIdFromPid(pid)
    // The id is set after construction because it is not a constructor parameter.
    return link
}

/**
 * Converts each element in list order; an empty list gives an empty list.
 */
fun List<QuadezoLink>.toLink(): List<Link> = map { it.toLink() }
