package com.melvero.mca.gvpclient.model.app

/**
 * Interface for items that provide a tag
 */
interface TAGGED {

    /**
     * Non-null by type, so every implementer must supply a tag.
     */
    val tag: String
}
