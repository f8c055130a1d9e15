/*
 * Converts a subscription into the analytics model or the app Subscription model.
 */
@file:JvmName("BFFSubscriptionKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription
import com.melvero.mca.gvpclient.model.app.Subscription
import app.catalog5.parseIdFromPid

fun BFFSubscription.toAnalyticsGlobalSubscription() : AnalyticsGlobalSubscription {
    val subscription = AnalyticsGlobalSubscription()
    // This uses the stored id, narrowed from Long to Int.
    subscription.id = this.id.toInt()
    subscription.name = this.title
    return subscription
}

fun BFFSubscription.toSubscription() : Subscription {
    // The id is derived from pid again, so any later change to the id property is ignored here,
    // and a missing image becomes an empty URL.
    return Subscription(
        parseIdFromPid(this.pid),
        title = this.title,
        bannerImageUrl = this.editorialImageUrl ?: "",
        pid = this.pid)
}

/**
 * Keeps the input order.
 */
fun List<BFFSubscription>.toSubscription() = map { it.toSubscription() }
