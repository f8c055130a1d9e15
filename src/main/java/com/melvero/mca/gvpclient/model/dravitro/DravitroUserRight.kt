/*
 * Holds one user right read from JSON. It ties a catalog item, given by its id and type code, to
 * device, quality, status, adult and date fields. Unknown keys are ignored, and absent keys keep
 * these defaults.
 */
package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Models an user right
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DravitroUserRight {
    @JsonProperty("CatalogItemId")
    @JvmField
    var catalogItemId: Long = 0
    @JsonProperty("CatalogItemType")
    @JvmField
    var catalogItemType: Int = 0
    /**
     * Read from the DeviceTypeId key, whose name differs from this property's name.
     */
    @JsonProperty("DeviceTypeId")
    @JvmField
    var deviceType: Int = 0
    @JsonProperty("EndDate")
    @JvmField
    var endDate: Long = 0
    @JsonProperty("IsAdult")
    @JvmField
    var isAdult: Boolean = false
    /**
     * Read from the PurchaseStartDate key.
     */
    @JsonProperty("PurchaseStartDate")
    @JvmField
    var purchaseDate: Int = 0
    @JsonProperty("Quality")
    @JvmField
    var quality: Int = 0
    @JsonProperty("StatusId")
    @JvmField
    var statusId: Int = 0
}
