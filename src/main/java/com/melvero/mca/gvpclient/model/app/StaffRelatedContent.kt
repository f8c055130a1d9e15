/*
 * Extends RelatedContent with a mutable Staff reference and passes pid, sourcePid and type
 * unchanged to the base class.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.Staff
import com.melvero.mca.gvpclient.model.quadezo.RelatedContentType

class StaffRelatedContent(
        pid: String,
        sourcePid: String,
        type: RelatedContentType,
        @JvmField var staff: Staff) : RelatedContent(pid, sourcePid, type)
