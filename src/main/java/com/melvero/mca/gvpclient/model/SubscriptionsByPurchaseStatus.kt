/*
 * Splits subscriptions into those the user has bought and those still open to purchase, alongside
 * the user's type.
 */
package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.type.UserType

data class SubscriptionsByPurchaseStatus(
        val userPurchasedSubscriptions: List<Subscription>,
        val availableForUserPurchaseSubscriptions: List<Subscription>,
        val userType: UserType
)
