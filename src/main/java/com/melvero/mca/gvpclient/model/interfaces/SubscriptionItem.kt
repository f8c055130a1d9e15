/*
 * Declares an editorial Item that also carries a title.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface SubscriptionItem: EditorialItem, Item {
    val title: String
}
