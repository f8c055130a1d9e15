/*
 * Open attachment content that can be subclassed; @JvmField makes CONTENT_TYPE static for Java.
 */
package com.melvero.mca.aura.model

open class JsonContent : AttachmentContent() {

    companion object {
        @JvmField
        val CONTENT_TYPE = "application/json"
    }
}
