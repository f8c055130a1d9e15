package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.CollectionType
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.MiniatureType
import com.melvero.mca.gvpclient.model.type.SectionType
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.bff.BFFSection
import com.melvero.mca.gvpclient.model.bff.toStorageInfo
import com.melvero.mca.gvpclient.model.entities.DistributorEntity

private const val LOG_TAG = "CategorySection"

/**
 * This class represents a section of contents.
 *
 * @property type                              : The type of section.
 * @property pid                               : The id of collection
 * @property title                             : The title of section.
 * @property contents                          : The contents of section.
 * @property isMoreContentsEnabled             : True if there is more content to show into section.
 * @property collectionType                    : type of collection.
 * @property collectionBackgroundMiniatureType : type of miniature used in collection detail view as background. [MiniatureType]
 * @property collectionIconMiniatureType       : type of miniature used in collection detail view as icon. [MiniatureType]
 * @property collectionBackgroundImageType     : type of image used in collection detail view as background. [ImageType]
 * @property collectionIconImageType           : type of image used in collection detail view as icon. [ImageType]
 * @property layoutStyle                       : layout style for images.
 * @property isSpecialChannel                  : true if this section is a special channel.
 * @property hasVoDContentsOnly                : true if this section has VoD contents only.
 * @property hasChannelContentsOnly            : true if this section has channel contents only.
 * @property secondaryInfoVisible              : show/hide secondary text in cover content item.
 * @property storageInfo                       : optional storage information of the section.
 * @property requestId                         : identifier of the request, empty by default.
 */
data class CategorySection(

    val type: SectionType,
    val pid: String,
    val title: String,
    var contents: List<CoverContent>,
    val isMoreContentsEnabled: Boolean = false,
    val collectionType: CollectionType = CollectionType.UNKNOWN,
    val collectionBackgroundMiniatureType: MiniatureType = MiniatureType.NONE,
    val collectionIconMiniatureType: MiniatureType = MiniatureType.NONE,
    val collectionBackgroundImageType: ImageType = ImageType.UNKNOWN,
    val collectionIconImageType: ImageType = ImageType.UNKNOWN,
    val layoutStyle: LayoutStyleType = LayoutStyleType.LANDSCAPE,
    val isSpecialChannel: Boolean = false,
    val hasVoDContentsOnly: Boolean = false,
    val hasChannelContentsOnly: Boolean = false,
    val secondaryInfoVisible: Boolean = false,
    val storageInfo: StorageInfo? = null,
    val requestId: String = "")

/**
 * Null-safe: a null section logs as "pid-null type-null title-null" instead of throwing.
 */
fun CategorySection?.log(): String =
    "[CategorySection pid-${this?.pid} type-${this?.type} title-${this?.title}]"

fun CategorySection?.extraLog(): String =
    "[CategorySection pid-${this?.pid} type-${this?.type} title-${this?.title} layoutStyle-${this?.layoutStyle} isSpecialChannel-${this?.isSpecialChannel} hasOnlyVodContents-${this?.hasVoDContentsOnly} " +
            "collectionType-${this?.collectionType} collectionBackgroundImageType-${this?.collectionBackgroundImageType} " +
            "collectionBackgroundMiniatureType-${this?.collectionBackgroundMiniatureType} collectionIconImageType-${this?.collectionIconImageType} " +
            "collectionIconMiniatureType-${this?.collectionIconMiniatureType}]"

/**
 * Each entry is followed by a space, so a non-empty result ends with one; a null list gives an
 * empty string.
 */
fun List<CategorySection>?.log(): String =
    this?.fold("") { acc, item -> acc + "${item.log()} " } ?: ""


/**
 * False for a null receiver, since null never equals PLAYLIST.
 */
fun CategorySection?.isPlaylist() = this?.layoutStyle == LayoutStyleType.PLAYLIST

/**
 * Returns copies with replaced content lists rather than changing the receiver. Non-live items
 * always stay, live items go only when EXPIRED, and live channels keep their entry but lose
 * expired schedules.
 */
fun List<CategorySection>.removeExpiredContents(): List<CategorySection> {
    return this.map { section ->

        section.copy(
            contents = section.contents.filter { item ->
                (!item.isLive || (item.isLive && item.airingState != LiveSchedule.LiveProgramAiringState.EXPIRED))
            }.map { content ->
                if (content.isLiveChannelType) {
                    // The channel itself stays; only its expired schedules are pruned.
                    content.copy(liveSchedules = content.liveSchedules.removeExpiredContents())
                } else {
                    content
                }
            }
        ).also { newSection: CategorySection ->
            GvpClientLogger.e(LOG_TAG, "Sorted ${newSection.log()} contents-${newSection.contents.size}")
        }
    }
}

/**
 * Unknown type and collection type map to UNDEFINED and UNKNOWN, and null contents entries are
 * dropped. secondaryInfoVisible is true only when the section is neither a special channel nor
 * VoD-only.
 */
fun BFFSection.toCategorySection(getDistributor: (String) -> DistributorEntity?) = CategorySection(
    type = SectionType.fromString(type) ?: SectionType.UNDEFINED,
    pid = pid,
    title = title,
    contents = contents.filterNotNull().toCoverContentList(getDistributor),
    isMoreContentsEnabled = isMoreContentsEnabled,
    collectionType = CollectionType.fromInt(collectionType) ?: CollectionType.UNKNOWN,
    collectionBackgroundMiniatureType = MiniatureType.fromInt(collectionBackgroundMiniatureType),
    collectionIconMiniatureType = MiniatureType.fromInt(collectionIconMiniatureType),
    collectionBackgroundImageType = ImageType.fromInt(collectionBackgroundImageType),
    collectionIconImageType = ImageType.fromInt(collectionIconImageType),
    layoutStyle = LayoutStyleType.fromString(collectionLayoutStyle),
    isSpecialChannel = isSpecialChannel,
    hasVoDContentsOnly = hasVoDContentsOnly,
    hasChannelContentsOnly = hasChannelContentsOnly,
    secondaryInfoVisible = !isSpecialChannel && !hasVoDContentsOnly,
    storageInfo = storageInfo.toStorageInfo(),
    requestId = requestId
)


fun List<BFFSection>.toCategorySectionList(getDistributor: (String) -> DistributorEntity?) =
    map { it.toCategorySection(getDistributor) }

/**
 * Busca sección Live Now, y si existe, si no está vacía.
 */
fun List<CategorySection>.hasLiveChannelsInLiveSection(): Boolean {
    // Only the first LIVE_NOW section counts: if it is empty, a later non-empty one still gives
    // false.
    return firstOrNull { section -> section.type == SectionType.LIVE_NOW }?.contents?.isNotEmpty() ?: false
}

/**
 * Busca sección Live Now, independientemente si esta vacía o no.
 */
fun List<CategorySection>.hasLiveSection(): Boolean {
    // True even when that section has no contents.
    return firstOrNull { section -> section.type == SectionType.LIVE_NOW } != null
}
