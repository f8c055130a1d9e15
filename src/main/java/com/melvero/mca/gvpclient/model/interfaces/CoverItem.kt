/*
 * An Item that can also give a cover image URL, possibly null.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface CoverItem : Item {
    val coverImageUrl: String?
}
