/*
 * One My TV section: its type, cover contents, layout and display flags, optional storage info and
 * request id.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType

data class MyTVSection(
    val type: SectionType,
    val contents: List<CoverContent>,
    val isMoreContentsEnabled: Boolean = false,
    val layoutStyle: LayoutStyleType? = null,
    val hasVoDContentsOnly: Boolean = false,
    val secondaryInfoVisible: Boolean = true,
    val storageInfo: StorageInfo? = null,
    val requestId: String = ""
) {
    /**
     * Declared outside the constructor, so it stays mutable and is left out of equals, hashCode,
     * copy and toString.
     */
    var hasMoreContents: Boolean = false
}
