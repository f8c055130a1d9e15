/*
 * Holds a provider's image, which may be null.
 */
package com.melvero.mca.gvpclient.model.bff

data class BFFProvider(
        val image : BFFImage?)
