/*
 * Related-content entry that carries a Media alongside the pid, source pid and type held by
 * RelatedContent.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.quadezo.RelatedContentType

class MediaRelatedContent(
    pid: String,
    sourcePid: String,
    type: RelatedContentType,
    @JvmField var media: Media,
) : RelatedContent(pid, sourcePid, type)
