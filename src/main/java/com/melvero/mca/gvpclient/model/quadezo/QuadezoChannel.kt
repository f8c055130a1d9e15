/*
 * Maps a channel record from JSON with Jackson, skipping unknown keys, and exposes it through
 * ChannelItem and ExtensionItem. The underscore-prefixed properties hold the raw deserialized
 * values, and the interface overrides below read them with fallbacks such as an empty string or
 * the plain title. The three @JsonIgnore properties are never read from JSON. compact() in
 * QuadezoChannelKt fills them from attributes after deserialization, and until it runs they keep
 * their defaults.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.ExtensionItem
import com.melvero.mca.gvpclient.model.type.CatalogType

@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoChannel : QuadezoItem(), ChannelItem, ExtensionItem {

    @JsonProperty("AnchorExtensionPosition")
    @JvmField
    var anchorExtensionPosition: String? = null

    @JsonProperty("CallLetter")
    internal var _callLetter: String? = null

    @JsonProperty("ContentOrder")
    internal var _contentOrder: Int = 0

    @JsonProperty("ChannelType")
    @JvmField
    var channelType: Int = 0

    @JsonProperty("DisableNavigation")
    var disableNavigation: Boolean = false

    @JsonProperty("ExtensionType")
    internal var _extensionType: Int = 0

    @JsonProperty("IsComplexCollection")
    @JvmField
    var isComplexCollection: Boolean = false

    @JsonProperty("IsHomeBlocked")
    @JvmField
    var _isHomeBlocked: Boolean = false

    @JsonProperty("IsSpecialChannel")
    @JvmField
    var isSpecialChannel: Boolean = false

    @JsonProperty("LiveDefaultOrder")
    @JvmField
    var liveDefaultOrder: Int = 0

    @JsonProperty("MenuType")
    @JvmField
    var menuType: Int = 0

    @JsonProperty("ParentChannelId")
    @JvmField
    var _parentChannelId: Long = 0

    @JsonProperty("ShowSubscribedFilter")
    @JvmField
    var showSubscribedFilter: Boolean = false

    @JsonProperty("TitleInMenu")
    internal var _titleMenu: String? = null

    @JsonProperty("UxReferenceLayout")
    @JvmField
    var uxReferenceLayout: String? = null

    @JsonProperty("UxReferencePage")
    internal var _uxReferencePage: String? = null

    @JsonProperty("UxReferenceSearch")
    @JvmField
    var uxReferenceSearch: String? = null

    @JsonProperty("VodDefaultOrder")
    @JvmField
    var vodDefaultOrder: Int = 0

    /**
     * The collection layout and miniature properties default to -1 rather than 0, so a key missing
     * from the JSON can be told apart from an explicit zero.
     */
    @JsonProperty("CollectionLayoutMiniatureIconType")
    @JvmField
    var collectionLayoutMiniatureIconType: Int = -1

    @JsonProperty("CollectionAssetMiniatureIcon")
    @JvmField
    var collectionAssetMiniatureIcon: Int = -1

    @JsonProperty("CollectionLayoutMiniatureBackgroundType")
    @JvmField
    var collectionLayoutMiniatureBackgroundType: Int = -1

    @JsonProperty("CollectionAssetMiniatureBackground")
    @JvmField
    var collectionAssetMiniatureBackground: Int = -1

    @JsonProperty("CollectionLayoutHeight")
    @JvmField
    var collectionLayoutHeight: Int = -1

    @JsonProperty("CollectionLayoutWidth")
    @JvmField
    var collectionLayoutWidth: Int = -1

    @JsonProperty("CollectionLayoutShape")
    @JvmField
    var collectionLayoutShape: Int = -1

    @JsonIgnore
    @JvmField
    var requiresPin: Boolean = false //QuadezoChannel-通过 attributes compact with getRequiresPin

    /**
     * Starts as an empty string, but compact() replaces it with the result of getExternalUrl, or
     * with null when attributes is null, so readers must handle both.
     */
    @JsonIgnore//QuadezoChannel-compact with getExternalUrl
    @JvmField
    var externalUrl: String? = ""

    @JsonIgnore
    @JvmField
    var catalogTypes: List<CatalogType> = emptyList()//QuadezoChannel-用于判断内容类型，检测 VIDEO_PLAYLIST

    /**
     * Never null, because a missing CallLetter yields an empty string.
     */
    override val callLetter: String get() {
        return _callLetter.orEmpty()
    }

    /**
     * Prefers the icon URL and falls back to the logo when the icon is null or empty. For example,
     * with the icon null and a logo set, the logo URL is returned. With no images at all the
     * result is null.
     */
    override val channelImageUrl: String? get() {
        return if (images?.iconImageUrl.isNullOrEmpty()) {
            images?.logoImageUrl
        } else {
            images?.iconImageUrl
        }
    }

    override val channelTitle: String get() {
        return title.orEmpty()
    }

    override val parentChannelId: Long get() {
        return _parentChannelId
    }

    /**
     * Uses the menu title when it is non-empty, otherwise the channel title, and returns an empty
     * string if both are missing.
     */
    override val titleMenu: String get() {
        return if (_titleMenu.isNullOrEmpty()) {
            title.orEmpty()
        } else {
            _titleMenu.orEmpty()
        }
    }


    /**
     * The interface declares this nullable, but here it always returns the deserialized flag,
     * which defaults to false.
     */
    override val isHomeBlocked: Boolean? get() {
        return _isHomeBlocked
    }

}
