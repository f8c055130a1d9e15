/*
 * Describes a producer whose logo URL prefers the icon image over the logo image and whose id
 * comes from its pid.
 */
package com.melvero.mca.gvpclient.model.app

import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.type.ImageType

data class CompanyProducer (
    @JvmField var pid: String? = null,
    @JvmField var images: Images? = null,
    @JvmField var title: String? = null
) : LogoItem {
    override var id: Long = 0

    /**
     * Runs only at construction, so assigning pid later leaves id unchanged.
     */
    init {
        id = ApiStrings.parseIdFromPid(pid)
    }
    override val logoImageUrl: String
        get() = images?.getImageUrl(ImageType.ICON) ?: images?.getImageUrl(ImageType.LOGO) ?: ""
}
