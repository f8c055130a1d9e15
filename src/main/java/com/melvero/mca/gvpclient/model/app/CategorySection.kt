package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.CollectionType
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.MiniatureType
import com.melvero.mca.gvpclient.model.type.SectionType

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
