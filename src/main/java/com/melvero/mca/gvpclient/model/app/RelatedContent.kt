/*
 * Base for related-content entries that link a pid to its source pid and type.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.quadezo.RelatedContentType

abstract class RelatedContent(@JvmField val pid: String, @JvmField val sourcePid: String, @JvmField val type: RelatedContentType)
