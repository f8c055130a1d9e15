/*
 * An Item that can also give a logo image URL, possibly null.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface LogoItem : Item {
    val logoImageUrl: String?
}
