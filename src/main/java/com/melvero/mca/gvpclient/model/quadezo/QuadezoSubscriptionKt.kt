/*
 * Converts a QuadezoSubscription into a Subscription by creating an empty one and filling its
 * fields inside the also block. Nullable strings and lists become empty values through orEmpty,
 * and the id comes from pid through ApiStrings.parseIdFromPid.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.app.Subscription

fun QuadezoSubscription.toSubscription() = Subscription().also {
    it.id = ApiStrings.parseIdFromPid(this.pid)
    it.pid = this.pid.orEmpty()
    it.title = this.title.orEmpty()
    it.shortDescription = this.shortDescription.orEmpty()
    it.description = this.description.orEmpty()
    it.bannerImageUrl = this._images.getBannerImageUrl()
    it.uxReferenceLayout = this.uxReferenceLayout.orEmpty()
    it.requiresPin = this.requiresPin
    it.pricingModels = this.relations.getPricingModels().orEmpty()
    it.incompatible = this.attributes.getIncompatible()
    // toMutableList builds a new list, so the Subscription does not share the source collection.
    it.userTypes = this.attributes.getUserTypes().toMutableList()
    it.isStatusActive = this.attributes.isStatusActive()
    it.deviceTypes = this.attributes?.deviceTypes.orEmpty()
    it.productDependenciesPids = this.relations?.productDependenciesPids.orEmpty()
    // If attributes is null, both in-app flags fall back to false, while the two external URLs
    // below stay null.
    it.purchaseInAppAllowed = this.attributes?.run {
        isPurchaseInAppAllowed()
    } ?: false
    it.cancelationInAppAllowed = this.attributes?.run {
        isCancelationInAppAllowed()
    } ?: false
    it.externalPurchaseUrl = this.attributes?.let { attributes -> attributes.getExternalPurchaseUrl() }
    it.externalCancelationUrl = this.attributes?.let { attributes -> attributes.getExternalCancelationUrl() }
}
