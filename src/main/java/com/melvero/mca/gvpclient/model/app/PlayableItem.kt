/*
 * Holds everything needed to show and play one catalogue item, and lets it travel between Android
 * components as a Parcel. The data-class constructor holds the item's state, and a few private
 * image-URL fields back the properties required by the cover, editorial and landscape interfaces.
 * movieType and pid are derived once, at construction, from itemType and the id. The image helpers
 * choose a URL by item kind, and the send-to-TV helper prefers its own images before falling back
 * to them. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order with the same encodings, or every later field is misread.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.interfaces.CoverItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.interfaces.VoDRelatedContentItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import com.melvero.mca.gvpclient.model.type.getPid
import com.melvero.mca.gvpclient.model.type.toMovieType
import quality.VideoQuality

/**
 * Only these constructor parameters take part in the generated equals, hashCode, copy and
 * toString. deviceTypesIsPlayback and maxQualities have no default, so every caller must supply
 * them. Other unset values fall back to UNDEFINED_LONG, UNDEFINED, 0, null, empty lists or the
 * UNKNOWN enum entries.
 */
data class PlayableItem(
        private val _id:                                    Long,
        @JvmField val itemType:                             ItemType,
        var deviceTypesIsPlayback:                          List<String>,
        @JvmField var title:                                String?                     = null,
        var seriesTitle:                                    String?                     = null,
        @JvmField var seriesId:                             Long                        = UNDEFINED_LONG,
        var seasonNumber:                                   Long                        = UNDEFINED_LONG,
        var episodeNumber:                                  Long                        = UNDEFINED_LONG,
        var ageRating:                                      AgeRating?                  = null,
        var description:                                    String?                     = null,
        var duration:                                       Int                         = 0,
        var mediaType:                                      MediaType                   = MediaType.UNKNOWN,
        var maxQualities:                                   Map<String, VideoQuality>,
        var medias:                                         MutableList<Media>          = mutableListOf(),
        var trailers:                                       MutableList<Media>          = mutableListOf(),
        var subtitles:                                      List<Subtitle>              = emptyList(),
        var distributor:                                    Distributor?                = null,
        var castImageUrl:                                   String?                     = null,
        var castImageType:                                  String?                     = null,
        @JvmField var commercializationType:                CommercializationType       = CommercializationType.UNKNOWN,
        @JvmField var transparentProviderType:              TransparentProviderType     = TransparentProviderType.UNKNOWN,
        var providerId:                                     Long                        = 0,
        var sourceProductType:                              ProductType                 = ProductType.UNKNOWN,
        var sourceProductId:                                Long                        = 0,
        var defaultLanguageOrders:                          List<LanguageOrder>?        = null,
        var logoImageUrl:                                   String?                     = null,
        private var _coverImageUrl:                         String?                     = null,
        private var _landscapeCoverImageUrl:                String?                     = null,
        private var _editorialImageUrl:                     String?                     = null,
        private var _videoFrameImageUrl:                    String?                     = null,
        var expirationDate:                                 Long                        = 0,
        var licenseEnd:                                     Long                        = 0,
        var closingCreditsStartTime:                        Int                         = UNDEFINED,
        var downloadItemInfo:                               DownloadItemInfo?           = null,
        // Live Info
        @JvmField var scheduleId:                           Long                        = UNDEFINED_LONG,
        var liveSchedule:                                   LiveSchedule?               = null,
        var lineUpItem:                                     LineUpItem?                 = null,
        // Recording Info
        var positionTimestampSeconds:                       Long                        = UNDEFINED_LONG,
        // REST
        private var _genres:                                List<String>                = emptyList(),
        var resume:                                         Resume?                     = null,
        val countries:                                      List<String>                = emptyList(),
        var year:                                           Int                         = 0,
        var descriptors:                                    List<String>                = emptyList(),
        var actors:                                         List<String>                = emptyList(),
        var directors:                                      List<String>                = emptyList(),
        var emissionDate:                                   Emission?                   = null,
        var emissions:                                      Emissions?                  = null,
        var thumbnails:                                     List<Thumbnail>?            = null,
        var isHomeBlocked:                                  Boolean                     = false,
        var isFFRWBlocked:                                  Boolean                     = false,
        var startTime:                                      Long                        = 0,
        var endTime:                                        Long                        = 0,
        var recordingState:                                 PVRRecordingStateType       = PVRRecordingStateType.NO_STATE,
        var isDolby:                                        Boolean                     = false,
        var isDolbyAtmos:                                   Boolean                     = false

): CoverItem,
        EditorialItem,
        LandscapeCoverItem,
        VoDRelatedContentItem,
        Parcelable {


    //region > MEMBERS - ITEM

    // The id is fixed at construction; assignments are ignored
    override var          id:             Long
        get()  = this._id
        set(value) {}

    // Computed once from itemType when the object is built. itemType is a val, so the two cannot
    // drift apart, and copy() builds a new instance that recomputes it.
    override val          movieType:      MovieType    = this.itemType.toMovieType()

    // Each interface image property reads and writes a private constructor field. That way the
    // value is included in the parcel and in data-class equality, which a plain body property
    // would not be.
    override var coverImageUrl:           String?
        get() = _coverImageUrl
        set(imageUrl) { _coverImageUrl = imageUrl }

    // Built from itemType and the id at construction. Because the id getter always returns _id,
    // pid always matches the id that was passed to the constructor.
    val          pid:            String       = this.itemType.getPid(this.id)

    // Same backing pattern as coverImageUrl, here stored in _editorialImageUrl.
    override var editorialImageUrl:       String?
        get()  = _editorialImageUrl
        set(imageUrl)  { _editorialImageUrl = imageUrl }

    // Same backing pattern again. The value is the first choice in both fallback chains of
    // getPriorityImageUrl.
    override var landscapeCoverImageUrl:  String?
        get()  = _landscapeCoverImageUrl
        set(imageUrl)  { _landscapeCoverImageUrl = imageUrl }

    //endregion

    //region > MEMBERS - COVER ITEM

    override var genres: List<String>
        get()  = _genres
        set(genres)  { _genres = genres }

    //endregion

    //region > MEMBERS - PLAYABLE ITEM

    fun setVideoFrameImageUrl(imageUrl: String?) {
        // The video-frame URL has no getter. Only getPriorityImageUrl reads it, for recordings and
        // catch-up items, and the parcel methods copy it.
        _videoFrameImageUrl = imageUrl
    }

    //endregion

    //region > MEMBERS - SEND2TV

    var largeSend2TVImage: String? = null
    // Both send-to-TV images are declared in the class body, not the constructor. They are
    // therefore left out of equals, hashCode and copy, and are not written to the parcel. An item
    // that is copied or restored has both set to null, so getSend2TVImageUrl falls through to
    // getPriorityImageUrl.
    var smallSend2TVImage: String? = null

    //endregion

    //region > CONSTS

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PlayableItem> = object : Parcelable.Creator<PlayableItem> {
            // Reads values in exactly the order writeToParcel writes them. Adding, removing or
            // moving a field on one side without the other shifts every read after it.
            override fun createFromParcel(parcel: Parcel): PlayableItem {
                // Kotlin evaluates named arguments in the order they appear at the call site, not
                // in parameter order. That is what lets this single constructor call read the
                // parcel sequentially. valueOf throws if a stored enum name is no longer a
                // constant of its enum.
                return PlayableItem(
                        _id                         = parcel.readLong(),
                        itemType                    = ItemType.valueOf(parcel.readString()!!),
                        deviceTypesIsPlayback       = parcel.createStringArrayList()!!,
                        title                       = parcel.readString(),
                        seriesTitle                 = parcel.readString(),
                        seriesId                    = parcel.readLong(),
                        seasonNumber                = parcel.readLong(),
                        episodeNumber               = parcel.readLong(),
                        ageRating                   = parcel.readSerializable() as AgeRating?,
                        description                 = parcel.readString(),
                        duration                    = parcel.readInt(),
                        mediaType                   = MediaType.valueOf(parcel.readString()!!),
                        maxQualities                = Array(parcel.readInt()) { parcel.readString()!! to VideoQuality.valueOf(parcel.readString()!!) }.toMap(),
                        medias                      = Array(parcel.readInt()) { parcel.readSerializable() as Media }.toMutableList(),
                        trailers                    = Array(parcel.readInt()) { parcel.readSerializable() as Media }.toMutableList(),
                        subtitles                   = Array(parcel.readInt()) { parcel.readSerializable() as Subtitle }.toMutableList(),
                        distributor                 = parcel.readSerializable() as Distributor?,
                        castImageUrl                = parcel.readString(),
                        castImageType               = parcel.readString(),
                        commercializationType       = CommercializationType.valueOf(parcel.readString()!!),
                        transparentProviderType     = TransparentProviderType.valueOf(parcel.readString()!!),
                        providerId                  = parcel.readLong(),
                        sourceProductType           = ProductType.valueOf(parcel.readString()!!),
                        sourceProductId             = parcel.readLong(),
                        defaultLanguageOrders       = if (parcel.readInt() == 0) null else Array(parcel.readInt()) { parcel.readSerializable() as LanguageOrder }.toMutableList(),
                        logoImageUrl                = parcel.readString(),
                        _coverImageUrl              = parcel.readString(),
                        _landscapeCoverImageUrl     = parcel.readString(),
                        _editorialImageUrl          = parcel.readString(),
                        _videoFrameImageUrl         = parcel.readString(),
                        expirationDate              = parcel.readLong(),
                        licenseEnd                  = parcel.readLong(),
                        closingCreditsStartTime     = parcel.readInt(),
                        downloadItemInfo            = parcel.readSerializable() as DownloadItemInfo?,
                        scheduleId                  = parcel.readLong(),
                        liveSchedule                = if (parcel.readInt() == 0) null else LiveSchedule.CREATOR.createFromParcel(parcel),
                        lineUpItem                  = if (parcel.readInt() == 0) null else LineUpItem.CREATOR.createFromParcel(parcel),
                        positionTimestampSeconds    = parcel.readLong(),
                        _genres                     = parcel.createStringArrayList()!!,
                        resume                      = if (parcel.readInt() == 0) null else Resume.CREATOR.createFromParcel(parcel),
                        countries                   = parcel.createStringArrayList()!!,
                        year                        = parcel.readInt(),
                        descriptors                 = parcel.createStringArrayList()!!,
                        actors                      = parcel.createStringArrayList()!!,
                        directors                   = parcel.createStringArrayList()!!,
                        emissionDate                = if (parcel.readInt() == 0) null else Emission.CREATOR.createFromParcel(parcel),
                        emissions                   = if (parcel.readInt() == 0) null else Emissions.CREATOR.createFromParcel(parcel),
                        thumbnails                  = if (parcel.readInt() == 0) null else Array(parcel.readInt()) { parcel.readSerializable() as Thumbnail }.toMutableList(),
                        isHomeBlocked               = parcel.readInt() != 0,
                        isFFRWBlocked               = parcel.readInt() != 0,
                        startTime                   = parcel.readLong(),
                        endTime                     = parcel.readLong(),
                        recordingState              = PVRRecordingStateType.valueOf(parcel.readString()!!),
                        isDolby                     = parcel.readInt() != 0,
                        isDolbyAtmos                = parcel.readInt() != 0
                )
            }

            // Supplies a typed array of nulls of the requested length, for Parcel when it reads
            // arrays of this type.
            override fun newArray(size: Int): Array<PlayableItem?> {
                // A size of 0 gives an empty array.
                return arrayOfNulls(size)
            }
        }

        /**
         * Declared for callers. Nothing in this class reads it.
         */
        const val NO_MEDIA              = -2.toLong()
        /**
         * Int counterpart of UNDEFINED_LONG. It is the default of closingCreditsStartTime, meaning
         * no closing-credits time is known.
         */
        const val UNDEFINED             = -1
        /**
         * Default for unset long fields such as seriesId, seasonNumber, episodeNumber and
         * scheduleId; miniguideSubtitle compares against it.
         */
        const val UNDEFINED_LONG        = -1.toLong()
    }

    //endregion

    //region > BINGE WATCHING

    fun getBingeWatchingPercentage() = when {
                                                    // Only items whose commercializationType is
                                                    // NETWORK_CATCHUP use the catch-up setting. For
                                                    // example, a MOV item with commercializationType
                                                    // UNKNOWN gets defaultBingeWatchingPercentage(). The
                                                    // configuration is read on every call, so changes to
                                                    // the settings take effect without rebuilding the
                                                    // item.
                                                    this.isL7D -> GvpConfigFacade.settings.catchupBingeWatchingPercentage()
                                                    else       -> GvpConfigFacade.settings.defaultBingeWatchingPercentage()
                                                }

    //endregion

    //region > PLAYABLE ITEM INTERFACE SUPPORT

    fun getPriorityImageUrl(): String? =     when {
                                                          // The live check comes first, so an LCH item returns
                                                          // its schedule's frame even if it is also catch-up.
                                                          // With no liveSchedule the result is null, and there
                                                          // is no fallback to the cover images.
                                                          this.isLive ->
                                                              this.liveSchedule?.videoFrameImageUrl

                                                          (this.isRecording) || (this.isL7D) ->
                                                              if (this._videoFrameImageUrl.isNullOrEmpty()) {
                                                                  // Walks landscape, then editorial, then cover,
                                                                  // skipping null or empty values. For example,
                                                                  // landscape "" and editorial "e.jpg" give "e.jpg".
                                                                  // The cover URL is returned as stored, even if it is
                                                                  // empty.
                                                                  landscapeCoverImageUrl.takeIf { !it.isNullOrEmpty() }
                                                                      ?: editorialImageUrl.takeIf { !it.isNullOrEmpty() }
                                                                      ?: this._coverImageUrl
                                                              } else this._videoFrameImageUrl!!

                                                          else -> landscapeCoverImageUrl.takeIf { !it.isNullOrEmpty() }
                                                                      ?: editorialImageUrl.takeIf { !it.isNullOrEmpty() }
                                                                      ?: this._coverImageUrl
                                                      }

    //endregion

    //region > SEND2TV SUPPORT

    fun getSend2TVImageUrl(): String? {
        // Same skip-empty chain: a non-empty large image wins, then a non-empty small one,
        // otherwise the item-kind choice from getPriorityImageUrl.
        return largeSend2TVImage.takeIf { !it.isNullOrEmpty() }
                ?: smallSend2TVImage.takeIf { !it.isNullOrEmpty() }
                ?: getPriorityImageUrl()
    }

    //endregion

    //region > PARCELABLE

    override fun describeContents():  Int = 0

    // Every field in the constructor is written here, in constructor order. The Send2TV images are
    // not written. Each encoding must match the corresponding read in createFromParcel.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Inside with, `this` is the destination Parcel. The nested writeToParcel(this, flags)
        // calls below therefore write into the same parcel, in sequence.
        with (dest)
        {
            // The raw _id is written, so restoring goes through the constructor and pid and
            // movieType are recomputed from it.
            writeLong(_id)
            // Enums travel by name, so the reader's valueOf needs the same constant names. The
            // name is never null, which is why the reader applies !!.
            writeString(itemType.name)
            writeStringList(deviceTypesIsPlayback)
            writeString(title)
            writeString(seriesTitle)
            writeLong(seriesId)
            writeLong(seasonNumber)
            writeLong(episodeNumber)
            // Serializable fields may be null; readSerializable then gives back null, so these
            // need no presence flag.
            writeSerializable(ageRating)
            writeString(description)
            writeInt(duration)
            writeString(mediaType.name)
            // The entry count is written first. The reader builds exactly that many key-to-quality
            // pairs and turns them back into a map.
            writeInt(maxQualities.size)
            maxQualities.forEach {
                writeString(it.key)
                writeString(it.value.name)
            }
            // Count-prefixed list: the reader sizes its array from this Int and then reads that
            // many Serializable items. An empty list writes only 0.
            writeInt(medias.size)
            medias.forEach {
                writeSerializable(it)
            }
            writeInt(trailers.size)
            trailers.forEach {
                writeSerializable(it)
            }
            writeInt(subtitles.size)
            subtitles.forEach {
                writeSerializable(it)
            }
            writeSerializable(distributor)
            writeString(castImageUrl)
            writeString(castImageType)
            writeString(commercializationType.name)
            writeString(transparentProviderType.name)
            writeLong(providerId)
            writeString(sourceProductType.name)
            writeLong(sourceProductId)
            // A 0/1 flag distinguishes a null list from an empty one. When the flag is 1, a count
            // follows, then the items. The reader reads the flag and the count in that order.
            if (defaultLanguageOrders == null) writeInt(0) else {
                writeInt(1)
                writeInt(defaultLanguageOrders!!.size)
                defaultLanguageOrders!!.forEach {
                    writeSerializable(it)
                }
            }
            writeString(logoImageUrl)
            writeString(_coverImageUrl)
            writeString(_landscapeCoverImageUrl)
            writeString(_editorialImageUrl)
            writeString(_videoFrameImageUrl)
            writeLong(expirationDate)
            writeLong(licenseEnd)
            writeInt(closingCreditsStartTime)
            writeSerializable(downloadItemInfo)
            writeLong(scheduleId)
            // Nested Parcelables carry a 0/1 presence flag. When it is 1, that type's own
            // writeToParcel output follows immediately, and its CREATOR reads it back at the same
            // point.
            if (liveSchedule == null) writeInt(0) else {
                writeInt(1)
                liveSchedule!!.writeToParcel(this, flags)
            }
            if (lineUpItem == null) writeInt(0) else {
                writeInt(1)
                lineUpItem!!.writeToParcel(this, flags)
            }
            writeLong(positionTimestampSeconds)
            // Written through writeStringList, which the reader pairs with createStringArrayList
            // and then a non-null assertion. An empty list comes back as an empty list.
            writeStringList(_genres)
            if (resume == null) writeInt(0) else {
                writeInt(1)
                resume!!.writeToParcel(this, flags)
            }
            writeStringList(countries)
            writeInt(year)
            writeStringList(descriptors)
            writeStringList(actors)
            writeStringList(directors)
            if (emissionDate == null) writeInt(0) else {
                writeInt(1)
                emissionDate!!.writeToParcel(this, flags)
            }
            if (emissions == null) writeInt(0) else {
                writeInt(1)
                emissions!!.writeToParcel(this, flags)
            }
            if (thumbnails == null) writeInt(0) else {
                writeInt(1)
                // Same flag-then-count layout as defaultLanguageOrders. Inside this else branch,
                // thumbnails has already been checked as non-null.
                writeInt(thumbnails?.size!!)
                thumbnails?.forEach {
                    writeSerializable(it)
                }
            }
            // Booleans are stored as 1 or 0 and restored with `!= 0`, so any non-zero value reads
            // as true.
            writeInt(if (isHomeBlocked) 1 else 0)
            writeInt(if (isFFRWBlocked) 1 else 0)
            writeLong(startTime)
            writeLong(endTime)
            // Written by name, like the other enums. The default NO_STATE round-trips like any
            // other value.
            writeString(recordingState.name)
            writeInt(if (isDolby) 1 else 0)
            writeInt(if (isDolbyAtmos) 1 else 0)
        }
    }

    //endregion


    //region > PLAYABLE ITEM UTIL


    //region > CONVENIENCE METHODS

    // Episode title, only for items with season, episode and series title
    fun miniguideSubtitle(): String? = if (seasonNumber == UNDEFINED_LONG || episodeNumber == UNDEFINED_LONG || seriesTitle == null || seriesTitle == "") null
                                       else title

    // BINARY CHECK FOR TYPES

    fun isPlayback(deviceType: String) =
                    deviceTypesIsPlayback.contains(deviceType)

    // PRODUCT TYPE

    val isL7D:                   Boolean                 get() { return commercializationType == CommercializationType.NETWORK_CATCHUP  }
    // True only for ItemType.LCH. Besides naming the item kind, this is what sends
    // getPriorityImageUrl to the live schedule's frame.
    val isLive:                  Boolean                 get() { return itemType == ItemType.LCH }
    // True only for ItemType.REC. Such items use the video-frame branch of getPriorityImageUrl.
    val isRecording:             Boolean                 get() { return itemType == ItemType.REC }

    // Exactly four item types count as VoD. LCH and REC do not, and neither does any other value.
    val isVoD:                   Boolean                 get() {
                                                                          // The exhaustive when falls to false for every type
                                                                          // not listed, so a new ItemType is treated as
                                                                          // non-VoD unless it is added here.
                                                                          return when (itemType) {
                                                                              ItemType.MOV,
                                                                              ItemType.EPI,
                                                                              ItemType.SEA,
                                                                              ItemType.SER   -> true

                                                                              else           -> false
                                                                          }
                                                                      }

    // Used where playback applies equally to catalogue titles and recordings. A live item is false
    // here.
    val isVodOrRecording:        Boolean                 get() = this.isVoD || isRecording

    // EPI, SEA and SER are also in isVoD, so any item for which isSeries is true also has isVoD
    // true. MOV is VoD but not series.
    val isSeries:                Boolean                 get() {
                                                                          return when (itemType) {
                                                                              ItemType.EPI,
                                                                              ItemType.SEA,
                                                                              ItemType.SER  -> true

                                                                              else          -> false
                                                                          }
                                                                      }


    //endregion

    //region > CONVENIENCE METHODS - MEDIA URLS

    fun addMediaUrlsToMediaIdS(mediaUrls: List<MediaUrl>, mediaIds: List<Long>) {
        // Pairs the two lists by index: the URL at position i goes to the first media whose id
        // equals mediaIds[i]. mediaIds must have at least as many entries as mediaUrls, or the
        // index lookup throws; extra ids are ignored. A URL whose id matches no media is dropped,
        // and matched Media objects are changed in place.
        mediaUrls.forEachIndexed { index, mediaUrl ->
            this.medias.find { media -> (media.id == mediaIds[index]) }
                       ?.mediaUrl = mediaUrl
        }
    }

    //endregion


    //endregion

}
