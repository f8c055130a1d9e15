/*
 * Bundles the values for one purchase item: its ids, optional title, price and voucher, its
 * payment, product and movie types, and analytics content. Because it is Serializable, each field
 * type must also be serializable for Java serialization to succeed.
 */
package com.melvero.mca.gvpclient.model.purchase

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import java.io.Serializable

data class PurchaseDialogItem(
    val title: String?,
    val subtitle: String,
    val id: Long,
    val priceItemId: Long,
    val price: Float?,
    val paymentType: PaymentType,
    val productType: ProductType,
    val movieType: MovieType,
    val analyticsGlobalContent: AnalyticsGlobalContent,
    val voucher: String?
) : Serializable
