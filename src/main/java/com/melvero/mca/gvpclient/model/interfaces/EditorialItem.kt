/*
 * An Item that can also give an editorial image URL, possibly null.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface EditorialItem : Item {
    val editorialImageUrl: String?
}
