/*
 * Related content with nullable default and device URLs, exposed as Java fields; pid, sourcePid
 * and type go to RelatedContent.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.quadezo.RelatedContentType

class PublicUrlRelatedContent(
    pid: String,
    sourcePid: String,
    type: RelatedContentType,
    @JvmField var defaultUrl: String?,
    @JvmField var deviceUrl: String?,
) : RelatedContent(
    pid = pid,
    sourcePid = sourcePid,
    type = type,
)
