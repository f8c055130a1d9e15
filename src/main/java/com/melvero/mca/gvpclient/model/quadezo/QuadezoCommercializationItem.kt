/*
 * Deserializes a commercialization record and exposes it as a CommercializationItem, taking the
 * catalog item type and id from the inherited item fields. As a data class, its equals and
 * hashCode compare only the four constructor properties.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ProductType

//Commercial 商业
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoCommercializationItem(
    @JsonProperty("subscriptions")
    @JvmField
    var subscriptions: List<Long>? = null,
    @JsonProperty("commercializationType")
    @JvmField
    var commercializationType: CommercializationType? = null,
    @JsonProperty("CommercializationType")
    var commercializationTypeStr: String? = null,
    @JsonProperty("Distributor")
    var distributor: String? = null
) : QuadezoItem(), CommercializationItem {

    override fun getCatalogItemType(): CatalogItemType = type

    override fun getCommercialId(): Long = id

    override fun getCommercializationType(): CommercializationType? = commercializationType

    /**
     * The product type is fixed to UNKNOWN whatever the JSON holds.
     */
    override fun getProductType(): ProductType = ProductType.UNKNOWN

    override fun getSubscriptions(): List<Long>? = subscriptions

}
