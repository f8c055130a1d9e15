/*
 * Holds the result of a purchase request read from JSON: a transaction id, a numeric status, a
 * redirect URL and the product involved. Every field is optional and falls back to a default when
 * its key is absent.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * When TransactionStatus is missing it stays -1, while the other fields stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PurchaseResponse(
    @JsonProperty("TransactionID")
    @JvmField
    val transactionID: String? = null,
    @JsonProperty("TransactionStatus")
    val transactionStatus: Int = -1,
    @JsonProperty("RedirectURL")
    val redirectURL: String? = null,
    @JsonProperty("Product")
    val product: SimpleItem? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseResponse) return false

        if (transactionID != other.transactionID) return false
        if (transactionStatus != other.transactionStatus) return false
        if (redirectURL != other.redirectURL) return false
        // Compares the product through SimpleItem's own equals, and two null products count as
        // equal.
        if (product != other.product) return false

        return true
    }

    /**
     * Each null field adds 0, so a response with every field missing hashes from the status alone.
     */
    override fun hashCode(): Int {
        var result = transactionID?.hashCode() ?: 0
        result = 31 * result + transactionStatus.hashCode()
        result = 31 * result + (redirectURL?.hashCode() ?: 0)
        result = 31 * result + (product?.hashCode() ?: 0)
        return result
    }
}
