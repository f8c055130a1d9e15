package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.app.Subscription

/**
 * Text fields fall back to empty strings, so missing source text never leaves them null.
 */
fun QuadezoSubscription.toSubscription() = Subscription().also {
    it.id = ApiStrings.parseIdFromPid(this.pid)
    it.pid = this.pid.orEmpty()
    it.title = this.title.orEmpty()
    it.shortDescription = this.shortDescription.orEmpty()
    it.description = this.description.orEmpty()
    it.bannerImageUrl = getBannerImageUrl(this._images)
    it.uxReferenceLayout = this.uxReferenceLayout.orEmpty()
    it.requiresPin = this.requiresPin
    it.pricingModels = getPricingModels(this.relations).orEmpty()
    it.incompatible = getIncompatible(this.attributes)
    it.userTypes = getUserTypes(this.attributes)
    it.isStatusActive = isStatusActive(this.attributes)
    it.deviceTypes = this.attributes?.deviceTypes.orEmpty()
    it.productDependenciesPids = this.relations?.productDependenciesPids.orEmpty()
    // Without attributes, both in-app flags default to false, so purchase and cancelation are
    // treated as not allowed.
    it.purchaseInAppAllowed = this.attributes?.run {
        isPurchaseInAppAllowed(this)
    } ?: false
    it.cancelationInAppAllowed = this.attributes?.run {
        isCancelationInAppAllowed(this)
    } ?: false
    // Unlike the flags, these URLs stay null, not empty, when attributes are missing.
    it.externalPurchaseUrl = this.attributes?.let { attributes -> getExternalPurchaseUrl(attributes) }
    it.externalCancelationUrl = this.attributes?.let { attributes -> getExternalCancelationUrl(attributes) }
}
