package com.melvero.mca.gvpclient.model.type

/**
 * Null-free wrappers over the SectionType lookups, substituting UNDEFINED for any unmatched or
 * null input.
 */
fun String?.toSectionType(): SectionType {
    val sectionType = SectionType.fromString(this)
    return sectionType ?: SectionType.UNDEFINED
}

fun Int?.toSectionType(): SectionType {
    val sectionType = SectionType.fromInt(this)
    return sectionType ?: SectionType.UNDEFINED
}
