/*
 * A data class holding one catalog entry and implementing four item interfaces. Most getters hand
 * back private constructor fields unchanged. The item's kind and product type are worked out from
 * pid on each read, not stored. The is... predicates combine that kind, the commercialization type
 * and externalIdType to classify the entry. Several fields are var, so results that read id,
 * seriesPid or externalIdType change if those are reassigned.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.SerieItem
import com.melvero.mca.gvpclient.model.interfaces.SharedItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ExternalIdType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.productTypeFromPid
import com.melvero.mca.gvpclient.model.type.ResultReasonType

/**
 * Pojo que almacena la información mínima de cualquier tipo de [CommercializationType].
 */
data class GenericCatalogItem(
    override var id: Long,
    val pid: String,
    internal val _title: String,
    private var _shortDescription: String,
    private val _providerId: Long,
    internal val _distributor: String,
    private val _commercializationType: CommercializationType,
    val type: CatalogItemType,
    private val _movieType: MovieType,
    val images: Images?,
    val expirationDate: Long,
    private val _releaseDate: Long,
    val startTime: Long,
    val endTime: Long,
    private val _seriesName: String,
    val episodeNumber: Int,
    private val _seasonNumber: Int,
    var childrenCount: Long,
    val isSubscribable:Boolean,
    val isTvod:Boolean,
    val isExternalCatchupVisible:Boolean,
    val isPlayVisible:Boolean,
    val isTrailerVisible:Boolean,
    val resume: Resume?,
    private val _duration: Int,
    val playableItem: PlayableItem?,
    private val _trackId: String,
    internal val _url: String,
    internal val _description: String,
    internal val _catalogItemPid: String,
    internal val _catalogItemDistributor: String,
    private val _subscriptions: MutableList<Long>,
    private val _genres: MutableList<String>,

    var seriesPid : String?,
    var liveChannel : LiveChannel?,
    var liveSchedules : List<LiveSchedule>,

    var resultReasonType: ResultReasonType,
    var externalIdType: ExternalIdType,
    var uxReference: String? = null,

    override val ageRatingId : Long?,
    override val year: Long
) : VoDItem, L7DItem, SharedItem, SerieItem{

    companion object {
        /**
         * isEmpty compares id against this value, so an item built or reset with id 0 reports
         * itself as empty.
         */
        const val EMPTY_ID = 0L
        const val UNDEFINED = -1
        const val UNDEFINED_LONG = -1L
    }

    override fun getCommercialId(): Long = id

    override fun getCatalogItemType(): CatalogItemType = this.type

    override fun getCommercializationType(): CommercializationType = this._commercializationType

    // Falls back to the portrait cover when no cover image is set.
    override val coverImageUrl: String?
        get() = this.images?.run { if (coverImageUrl.isNullOrEmpty()) this.portraitCoverImageUrl else this.coverImageUrl }

    // The kind comes from pid: a link item (LNK) reports _catalogItemDistributor and any other
    // item reports _distributor.
    override fun getDistributor(): String = if (isLinkType()) this._catalogItemDistributor else this._distributor

    override fun getDuration(): Int = this._duration

    override val editorialImageUrl: String?
        get() = this.images?.bannerImageUrl

    // Hands out the item's own MutableList typed as List, not a copy, so it reflects any later
    // change to that list.
    override fun getGenres(): List<String> = this._genres

    // Recomputed from pid on every read, so each is...Type check parses pid again; pid is val, so
    // the answer stays the same for the item's lifetime.
    val itemType: ItemType
        get() = itemTypeFromPid(this.pid)

    // Falls back to the video frame when no landscape cover is set.
    override val landscapeCoverImageUrl: String?
        get() = this.images?.run { if (landscapeCoverImageUrl.isNullOrEmpty()) this.videoFrameUrl else this.landscapeCoverImageUrl }

    override fun getMovieType(): MovieType = this._movieType

    // Uses the same pid as itemType, read through productTypeFromPid on each call.
    override fun getProductType(): ProductType = productTypeFromPid(this.pid)

    override fun getProviderId(): Long = this._providerId

    override fun getReleaseDate(): Long = this._releaseDate

    override fun getSeasonNumber(): Int = this._seasonNumber

    override fun getSerieName(): String = this._seriesName

    override fun getShortDescription(): String = this._shortDescription

    // Like getGenres, this returns the held list itself rather than a copy.
    override fun getSubscriptions(): List<Long> = this._subscriptions

    override fun getTitle(): String = this._title

    // Exposes the non-null _trackId through a nullable property type.
    override val trackID: String? get() = this._trackId

    override val videoFrameImageUrl: String?
        get() = this.images?.videoFrameUrl

    fun isAVoD() = this._commercializationType == CommercializationType.AVOD

    fun isChannelType() = this.itemType == ItemType.CHA

    // Because id is var, assigning EMPTY_ID later makes the item count as empty.
    override fun isEmpty(): Boolean = this.id == EMPTY_ID

    // Either source is enough: an AVOD item whose externalIdType is L7D still counts as L7D.
    fun isL7D(): Boolean = isNetworkCatchup() || isL7DExternal()

    fun isL7DExternal(): Boolean = this.externalIdType == ExternalIdType.L7D

    fun isLinkType() = this.itemType == ItemType.LNK

    // Either source is enough: an item whose pid gives LSC, or whose externalIdType is LIVE,
    // counts as live.
    fun isLive(): Boolean = isLiveScheduleType() || isLiveExternal()

    fun isLiveChannelType() = this.itemType == ItemType.LCH

    fun isLiveExternal(): Boolean = this.externalIdType == ExternalIdType.LIVE

    fun isLiveScheduleType() = this.itemType == ItemType.LSC

    fun isLiveSeriesType() = this.itemType == ItemType.LSR

    fun isMovieType() = this.itemType == ItemType.MOV

    fun isNetworkCatchup() = this._commercializationType == CommercializationType.NETWORK_CATCHUP

    // True only for a non-null, non-empty seriesPid, so both null and "" mean no series schedule;
    // seriesPid is var, so the result follows reassignment.
    val isSeriesSchedule: Boolean
        get() = !this.seriesPid.isNullOrEmpty()

}
