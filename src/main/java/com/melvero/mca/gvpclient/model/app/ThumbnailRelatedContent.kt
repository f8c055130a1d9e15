/*
 * A RelatedContent that carries a Thumbnail, exposed to Java as a public mutable field.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.quadezo.RelatedContentType

class ThumbnailRelatedContent (pid: String, sourcePid: String, type: RelatedContentType, @JvmField var thumbnail: Thumbnail) : RelatedContent(pid, sourcePid, type)
