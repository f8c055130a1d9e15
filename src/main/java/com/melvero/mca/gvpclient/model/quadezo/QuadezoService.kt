/*
 * Catalogue service item that exposes its banner image as the editorial image.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem

class QuadezoService
//------------------------------------------
// Constructor
//------------------------------------------
    : QuadezoItem(), EditorialItem {

    //------------------------------------------
    // Editorial Item Model
    //------------------------------------------

    override val editorialImageUrl: String?
        get() = images?.bannerImageUrl
}
