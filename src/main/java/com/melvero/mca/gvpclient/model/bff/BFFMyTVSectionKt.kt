/*
 * Maps parsed My TV sections to app MyTVSection objects and hands a distributor lookup down to
 * each section's items.
 */
package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.toCoverContentList
import com.melvero.mca.gvpclient.model.entities.DistributorEntity
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType

/**
 * A type string that SectionType does not recognise becomes SectionType.UNDEFINED. filterNotNull
 * drops null entries that parsing can leave in contents. secondaryInfoVisible is the inverse of
 * hasVoDContentsOnly, so it is false for a VoD-only section. typeValue, offset and count are not
 * carried over.
 */
fun BFFMyTVSection.toMyTVSection(getDistributor: (String) -> DistributorEntity?): MyTVSection =
        MyTVSection(type                    = SectionType.fromString(this.type) ?: SectionType.UNDEFINED,
                    contents                = this.contents.filterNotNull().toCoverContentList(getDistributor),
                    isMoreContentsEnabled   = this.isMoreContentsEnabled,
                    layoutStyle             = LayoutStyleType.fromString(this.collectionLayoutStyle),
                    hasVoDContentsOnly      = this.hasVoDContentsOnly,
                    secondaryInfoVisible    = !hasVoDContentsOnly,
                    storageInfo             = this.storageInfo.toStorageInfo(),
                    requestId               = this.requestId)

/**
 * Keeps the order and size of the list, and every section uses the same lookup.
 */
fun List<BFFMyTVSection>.toMyTVSectionList(getDistributor: (String) -> DistributorEntity?): List<MyTVSection> =
        this.map { it.toMyTVSection(getDistributor) }
