/*
 * Wraps a subscription as a SubscriptionItem, mapping the JSON "title" key onto the interface's
 * title.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import app.catalog5.parseIdFromPid

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFSubscription(val pid : String,
                           @JsonProperty("title") private val _title : String,
                           val image: BFFImage?) : SubscriptionItem {
    override val title
        get() = _title

    /**
     * This is computed once from pid at construction but stays reassignable afterwards.
     */
    override var id : Long = parseIdFromPid(pid)

    /**
     * Returns null when no image is present.
     */
    override val editorialImageUrl: String?
        get() = image?.url

}
