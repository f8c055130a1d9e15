/*
 * Pairs a related-content entry with a mutable Subtitle and passes pid, sourcePid and type
 * straight to RelatedContent.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.quadezo.RelatedContentType

class SubtitleRelatedContent(pid: String, sourcePid: String, type: RelatedContentType,
                             var subtitle: Subtitle)
    : RelatedContent(pid, sourcePid, type)
