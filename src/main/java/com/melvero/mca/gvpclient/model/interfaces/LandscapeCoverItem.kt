/*
 * An Item that can also give a landscape cover image URL, possibly null.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface LandscapeCoverItem : Item {
    val landscapeCoverImageUrl: String?
}
