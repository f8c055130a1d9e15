/*
 * Converts the app's content, channel, recording, login and section models into analytics
 * payloads. Each mapper builds a new analytics object inside `apply` and copies or derives fields
 * from its receiver. Age ratings come from `GvpConfigFacade`, and genres and producers come from
 * repositories looked up in `ContextHolder`, so those must be registered before these mappers run.
 * The private type helpers near the end turn catalog, item and movie types into analytics content
 * and viewing types. Across the content mappers, `NETWORK_CATCHUP` commercialization selects the
 * UXD viewing type and, where a provider is set, takes it from the distributor.
 */
package analytics2

import app.analytics2.Breadcrumb
import app.analytics2.SectionItem
import app.analytics2.SectionItem.SectionType2 as SectionType
import app.analytics2.SectionItem.SectionType2.CarouselType
import app.analytics2.SectionItem.SectionType2.ChannelType2 as ChannelType
import app.analytics2.SectionItem.SectionType2.EpgType
import app.analytics2.SectionItem.SectionType2.FilteredEpgType
import app.analytics2.SectionItem.SectionType2.SearchType
import app.analytics5.commercializationTypeLabel
import app.channel3.getAgeRatingTitle
import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.format.formatWithArgs
import genre.repo.GenreRepository
import app.producer.CompanyProducerRepository
import app.search.SearchMode
import app.security.ContextHolder
import app.security.toIntSafe
import app.security.toMinutes
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEpg
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalListData
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLogin
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalPVRRecordingSchedule
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalViewingType
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.movieType
import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import mapping.isOfflineAvailable
import java.util.Locale
import util.log.PayTvLog

// Use these functions to map classes into analytics classes objects.

/**
 * Returns the list name used in analytics for the section.
 */
fun SectionItem.sectionLabel(): String =
    when (sectionType) {
        is SearchType ->
            (sectionType as SearchType).query.let {
                // A search section gets one of two prefixes, chosen by whether its status is
                // FUZZY. `formatWithArgs` receives the section name and then the query. The same
                // FUZZY check drives the boolean passed to `Type.Search` in `sectionToListType`,
                // so the label and the list type agree.
                if ((sectionType as SearchType).searchStatus == SearchMode.FUZZY) {
                    formatWithArgs("sin_resultados_%s_%s", sectionName, it)
                } else {
                    formatWithArgs("con_resultados_%s_%s", sectionName, it)
                }
            }
        // `CarouselType` is matched by equality, not `is`, so it is handled as a single instance.
        // Every carousel section gets the same fixed label whatever its name.
        CarouselType ->
            "carrousel"
        is EpgType ->
            formatWithArgs("guia_tv_%s", sectionName)
        is FilteredEpgType ->
            formatWithArgs("filterEPG_%s", sectionName)
        else ->
            "${sectionName ?: ""}"
    }

/**
 * Returns again analytics content from the object.
 * @see AnalyticsGlobalContent
 */
val CoverContent.fromCoverContent: AnalyticsGlobalContent
    get() = AnalyticsGlobalContent().apply {
        // Both age ratings are captured up front so they can be logged together. The cover's own
        // rating is preferred when the analytics rating is resolved further down.
        val (localAgeRating, playableItemAgeRating) = this@fromCoverContent.ageRating to (playableItem?.ageRating)
        PayTvLog.d("analytics - localAgeRating ${localAgeRating?.toString()} ${playableItemAgeRating?.toString()}")
        // `id` is narrowed with `toInt()`. A value outside the Int range would not keep its
        // number.
        id = this@fromCoverContent.id.toInt()
        title = this@fromCoverContent.title
        type = this@fromCoverContent.itemType.itemTypeToContentType()
        // Catch-up content is reported as UXD viewing. Any other commercialization type counts as
        // on demand.
        viewingType = when (this@fromCoverContent.commercializationType) {
            CommercializationType.NETWORK_CATCHUP -> AnalyticsGlobalViewingType.UXD
            else -> AnalyticsGlobalViewingType.ONDEMAND
        }
        // For catch-up the provider is the distributor. Otherwise it is the logo's title, or an
        // empty string when there is no logo.
        provider = when (this@fromCoverContent.commercializationType) {
            CommercializationType.NETWORK_CATCHUP -> this@fromCoverContent.distributor
            else -> this@fromCoverContent.logo?.title ?: ""
        }
        genres = this@fromCoverContent.genres
        // The cover's rating is used if present, otherwise the playable item's. When neither
        // resolves to a title, the field gets an empty string.
        ageRating = (localAgeRating ?: playableItem?.ageRating).getAgeRatingTitle() ?: ""
        // When there is no playable item the year is reported as 0.
        year = playableItem?.year ?: 0
        duration = this@fromCoverContent.duration.toMinutes()
        commercialization = this@fromCoverContent.commercializationType.commercializationTypeLabel()
        // The channel is the live channel's call letter, or empty when the cover has no live
        // channel.
        channel = liveChannel?.callLetter ?: ""
        seasonNumber = this@fromCoverContent.seasonNumber
        chapterNumber = this@fromCoverContent.episodeNumber
    }

/**
 * Returns again analytics content from the object.
 * @see AnalyticsGlobalContent
 */
fun GenericCatalogItem.fromGenericCatalogItem(pricings: List<PriceItem>?): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromGenericCatalogItem.id.toInt()
        title = getTitle()
        type = getMovieType().movieTypeToContentType()
        viewingType = when (getCommercializationType()) {
            CommercializationType.NETWORK_CATCHUP -> AnalyticsGlobalViewingType.UXD
            else -> AnalyticsGlobalViewingType.ONDEMAND
        }
        genres = getGenres()
        // The rating id is resolved through the config facade. An unknown id gives an empty string
        // rather than null.
        ageRating = GvpConfigFacade.getAgeRating(this@fromGenericCatalogItem.ageRatingId)?.title ?: ""
        duration = getDuration().toMinutes()
        commercialization = getCommercializationType().commercializationTypeLabel()
        // The cheapest pricing is picked. For example, prices 3.99 and 1.99 give 1.99. A null or
        // empty list leaves `cheapestPriceItem` null, so `price` becomes -1f and `priceQuality`
        // becomes empty.
        val cheapestPriceItem = pricings?.minByOrNull { it.price }
        price = cheapestPriceItem?.price ?: -1f
        // The quality is lowercased with the default locale, so the text can vary with the device
        // locale.
        priceQuality = cheapestPriceItem?.quality?.toString()?.lowercase(Locale.getDefault()) ?: ""
        year = this@fromGenericCatalogItem.year.toInt()
    }

/**
 * @param liveChannel can be either a [LiveChannel] or null
 * @param isPlayerEmbedded not used by this mapping.
 * @return Analytics object based on the [LiveSchedule].
 */
fun LiveSchedule.fromLiveSchedule(liveChannel: LiveChannel?, isPlayerEmbedded: Boolean = false): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromLiveSchedule.id.toInt()
        title = name
        type = AnalyticsGlobalContentType.LIVE
        // The provider and the channel below both come from the live channel's call letter. Each
        // falls back to empty when `liveChannel` is null.
        provider = liveChannel?.callLetter ?: ""
        viewingType = AnalyticsGlobalViewingType.LIVE
        // Genres are resolved from the program's genre id string through `GenreRepository`. If the
        // repository returns null, `genres` is not assigned and keeps its constructed value.
        ContextHolder.getInstance().get<GenreRepository>()
            .getGenresByIdsString(epgProgramGenre)?.let { list -> genres = list.map { it.name } }
        year = this@fromLiveSchedule.year.toInt()
        ageRating = GvpConfigFacade.getAgeRating(this@fromLiveSchedule.ageRatingId)?.title ?: ""
        // Live schedules are always marked not downloadable and carry an empty commercialization
        // label.
        downloadable = false
        commercialization = ""
        // The duration is the end time minus the start time, narrowed to Int before `toMinutes()`
        // converts it.
        duration = (this@fromLiveSchedule.endTime - this@fromLiveSchedule.startTime).toInt().toMinutes()
        channel = liveChannel?.callLetter ?: ""
    }

/**
 * @param breadcrumb
 * @return Analytics object based on the [LiveSeries].
 */
fun LiveSeries.fromLiveSeries(breadcrumb: Breadcrumb?): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromLiveSeries.id.toInt()
        // The breadcrumb title is used only when the series' own title is empty. If the breadcrumb
        // is also null, the title becomes an empty string.
        title = if (this@fromLiveSeries.title.isEmpty()) {
            breadcrumb?.title
        } else {
            this@fromLiveSeries.title
        } ?: ""
        type = AnalyticsGlobalContentType.LIVE
        commercialization = commercializationType.commercializationTypeLabel()
        viewingType = AnalyticsGlobalViewingType.LIVE
        // This assignment comes after the LIVE one above, so the returned object's type is SERIES.
        type = AnalyticsGlobalContentType.SERIES
        year = this@fromLiveSeries.year.toInt()
        ageRating = GvpConfigFacade.getAgeRating(this@fromLiveSeries.ageRatingId)?.title ?: ""
        // The provider is the breadcrumb's provider if set. Otherwise it is looked up in
        // `CompanyProducerRepository` by the breadcrumb's provider id, which is null when there is
        // no breadcrumb. If neither yields a title, it is empty.
        provider = breadcrumb?.provider ?: ContextHolder.getInstance().get<CompanyProducerRepository>().findCompanyProducer(breadcrumb?.providerId)?.title ?: ""
    }

/**
 * @return Analytics object based on the [PVRRecordingSchedule].
 */
fun PVRRecordingSchedule.fromRecordingSchedule(): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromRecordingSchedule.id.toInt()
        // Recordings are typed RECORDING with ON DEMAND viewing. Fields not set here keep their
        // constructed values.
        type = AnalyticsGlobalContentType.RECORDING
        title = this@fromRecordingSchedule.programName
        viewingType = AnalyticsGlobalViewingType.ONDEMAND
        year = this@fromRecordingSchedule.year.toInt()
        ageRating = GvpConfigFacade.getAgeRating(this@fromRecordingSchedule.ageRatingId)?.title ?: ""
    }

/**
 * @return Analytics object based on the [PlayableItem].
 */
fun PlayableItem.fromPlayableItem(): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromPlayableItem.id.toInt()
        title = this@fromPlayableItem.title ?: ""
        // The content type comes from the movie type. UNKNOWN and MOVIE both become MOVIE, and
        // EPISODE, SEASON and SERIES become SERIES.
        type = this@fromPlayableItem.movieType.movieTypeToContentType()
        if (type == AnalyticsGlobalContentType.SERIES) {
            seasonNumber = this@fromPlayableItem.seasonNumber.toIntSafe()
            chapterNumber = this@fromPlayableItem.episodeNumber.toIntSafe()
        }
        // The rating is looked up by the nested rating's id. A missing rating or an unknown id
        // gives an empty string.
        ageRating = GvpConfigFacade.getAgeRating(this@fromPlayableItem.ageRating?.id)?.title ?: ""
        // Playable items are always reported as downloadable, with no genres and a price of -1f.
        downloadable = true
        commercialization = this@fromPlayableItem.commercializationType.commercializationTypeLabel()
        duration = this@fromPlayableItem.duration.toMinutes()
        // Catch-up items use the distributor's title. Others look up the producer by `providerId`
        // in `CompanyProducerRepository`. The trailing elvis applies to both branches.
        provider = when (this@fromPlayableItem.commercializationType) {
            CommercializationType.NETWORK_CATCHUP -> this@fromPlayableItem.distributor?.title
            else -> ContextHolder.getInstance().get<CompanyProducerRepository>().findCompanyProducer(this@fromPlayableItem.providerId)?.title
        } ?: ""
        genres = emptyList()
        year = this@fromPlayableItem.year
        price = -1f
        // The channel here is the line-up item's live channel name, not its call letter as in the
        // other mappers.
        channel = lineUpItem?.liveChannel?.name ?: ""
        seasonNumber = this@fromPlayableItem.seasonNumber.toIntSafe()
        chapterNumber = this@fromPlayableItem.episodeNumber.toIntSafe()
    }

/**
 * @return Analytics object based on the [BFFItem].
 */
fun BFFItem.fromBffEpisode(
    seriesId: Long,
    seriesName: String,
    episodeId: Long?,
    episodeName: String?,
    pid: String
): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        // The episode id and name override the item's own when they are supplied. The content type
        // is derived from `pid`, not from the item itself.
        id = (episodeId ?: this@fromBffEpisode.id).toInt()
        title = episodeName ?: this@fromBffEpisode.title
        type = MovieType.fromPid(pid).movieTypeToContentType()
        viewingType = when {
            // On BFF items `commercializationType` is a raw int, so it is compared with
            // `NETWORK_CATCHUP.value` and converted through `fromInt` for the label.
            this@fromBffEpisode.commercializationType == CommercializationType.NETWORK_CATCHUP.value -> AnalyticsGlobalViewingType.UXD
            else -> AnalyticsGlobalViewingType.ONDEMAND
        }
        provider = when {
            this@fromBffEpisode.commercializationType == CommercializationType.NETWORK_CATCHUP.value -> this@fromBffEpisode.distributor ?: ""
            else -> this@fromBffEpisode.producer?.title ?: ""
        }
        genres = this@fromBffEpisode.genres
        // The rating is resolved by its code rather than by id. A missing rating, missing code or
        // unknown code gives an empty string.
        ageRating = this@fromBffEpisode.ageRating?.code?.let { GvpConfigFacade.getAgeRatingByCode(it) }?.title ?: ""
        year = this@fromBffEpisode.year
        downloadable = this@fromBffEpisode.isOfflineAvailable
        duration = this@fromBffEpisode.duration.toMinutes()
        commercialization = CommercializationType.fromInt(this@fromBffEpisode.commercializationType).commercializationTypeLabel()
        // The series id passed in is narrowed to Int, like the item ids.
        serieId = seriesId.toInt()
        serieName = seriesName
        // The channel falls back in order: the live channel's call letter, then the distributor
        // (only for catch-up items), then an empty string.
        channel = liveChannel?.callLetter ?:
                (if (this@fromBffEpisode.commercializationType == CommercializationType.NETWORK_CATCHUP.value) this@fromBffEpisode.distributor else null) ?:
                ""
    }

/**
 * @return Analytics object based on the [BFFItem].
 */
fun BFFItem.fromBffItem(selectedPriceItem: PriceItem?): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromBffItem.id.toInt()
        title = this@fromBffItem.title
        type = this@fromBffItem.movieType().movieTypeToContentType()
        viewingType = when {
            this@fromBffItem.commercializationType == CommercializationType.NETWORK_CATCHUP.value -> AnalyticsGlobalViewingType.UXD
            else -> AnalyticsGlobalViewingType.ONDEMAND
        }
        provider = when {
            this@fromBffItem.commercializationType == CommercializationType.NETWORK_CATCHUP.value -> this@fromBffItem.distributor ?: ""
            else -> this@fromBffItem.producer?.title ?: ""
        }
        genres = this@fromBffItem.genres
        ageRating = this@fromBffItem.ageRating?.code?.let { GvpConfigFacade.getAgeRatingByCode(it) }?.title ?: ""
        year = this@fromBffItem.year
        downloadable = this@fromBffItem.isOfflineAvailable
        duration = this@fromBffItem.duration.toMinutes()
        commercialization = CommercializationType.fromInt(this@fromBffItem.commercializationType).commercializationTypeLabel()
        // An explicitly selected price item wins. Otherwise the cheapest of the item's pricings is
        // used, and a null or empty list gives a price of -1f and an empty quality.
        val priceItem = selectedPriceItem ?: this@fromBffItem.pricings?.minByOrNull { it.price }
        price = priceItem?.price ?: -1f
        priceQuality = priceItem?.quality?.toString()?.lowercase(Locale.getDefault()) ?: ""
        // This uses the same channel fallback as `fromBffEpisode`: call letter, then the catch-up
        // distributor, then empty.
        channel = liveChannel?.callLetter ?:
                (if (this@fromBffItem.commercializationType == CommercializationType.NETWORK_CATCHUP.value) this@fromBffItem.distributor else null) ?:
                ""
    }

/**
 * @return Analytics object based on the [BannerItem].
 */
fun BannerItem.fromBannerItem(): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        // Only the id, title, content type and viewing type are filled for banners. All four come
        // from banner accessors, and the catalog item type drives both types.
        id = getBannerId().toInt()
        title = getName()
        val itemType = getCatalogItemType()
        // SEASON and EPISODE banners map to an UNDEFINED content type but still get an ON DEMAND
        // viewing type.
        type = itemType.catalogItemToContentType()
        viewingType = itemType.catalogItemToViewingType()
    }

/**
 * @return Analytics object based on the [L7DItem].
 */
fun L7DItem.fromL7DItem(): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromL7DItem.id.toInt()
        title = getTitle()
        type = getMovieType().movieTypeToContentType()
        commercialization = getCommercializationType().commercializationTypeLabel()
        // Last-seven-days items are always reported as UXD viewing, whatever their
        // commercialization type. The provider is the distributor, or empty.
        viewingType = AnalyticsGlobalViewingType.UXD
        provider = getDistributor() ?: ""
        year = this@fromL7DItem.year.toInt()
        ageRating = GvpConfigFacade.getAgeRating(this@fromL7DItem.ageRatingId)?.title ?: ""
    }

/**
 * @return Analytics object based on the [SeasonItem].
 */
fun SeasonItem.fromSeasonItem(seasonTitle: String): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        // Only the season number and the caller-supplied title are set. Every other field keeps
        // its constructed value.
        seasonNumber = this@fromSeasonItem.seasonNumber
        title = seasonTitle
    }

/**
 * @return Analytics object based on the [VoDItem].
 */
fun VoDItem.fromVoDItem(): AnalyticsGlobalContent =
    AnalyticsGlobalContent().apply {
        id = this@fromVoDItem.id.toInt()
        title = this@fromVoDItem.getTitle()
        type = getMovieType().movieTypeToContentType()
        commercialization = getCommercializationType().commercializationTypeLabel()
        viewingType = AnalyticsGlobalViewingType.ONDEMAND
        // Null genres become an empty list, so `genres` is never null here.
        genres = getGenres() ?: emptyList()
        year = this@fromVoDItem.year.toInt()
        ageRating = GvpConfigFacade.getAgeRating(this@fromVoDItem.ageRatingId)?.title ?: ""
    }

/**
 * Any catalog type not listed, such as SEASON or EPISODE, falls through to UNDEFINED.
 */
private fun CatalogItemType.catalogItemToContentType(): AnalyticsGlobalContentType =
    when (this) {
        CatalogItemType.LIVECHANNEL,
        CatalogItemType.LIVEPROGRAM,
        CatalogItemType.LIVESUBSCRIPTION -> AnalyticsGlobalContentType.LIVE
        CatalogItemType.MOVIE -> AnalyticsGlobalContentType.MOVIE
        CatalogItemType.SERIE -> AnalyticsGlobalContentType.SERIES
        else -> AnalyticsGlobalContentType.UNDEFINED
    }

/**
 * LCH maps to PROGRAM, while LSC maps to LIVE. All three recording kinds collapse into RECORDING.
 */
fun ItemType.itemTypeToContentType(): AnalyticsGlobalContentType =
    when (this) {
        ItemType.MOV -> AnalyticsGlobalContentType.MOVIE
        ItemType.LSC -> AnalyticsGlobalContentType.LIVE
        ItemType.REC,
        ItemType.RSE,
        ItemType.RSR -> AnalyticsGlobalContentType.RECORDING
        ItemType.LSR,
        ItemType.SER -> AnalyticsGlobalContentType.SERIES
        ItemType.LCH -> AnalyticsGlobalContentType.PROGRAM
        else -> AnalyticsGlobalContentType.UNDEFINED
    }

/**
 * UNKNOWN is deliberately counted as MOVIE, so only movie types outside these listed values become
 * UNDEFINED.
 */
fun MovieType.movieTypeToContentType(): AnalyticsGlobalContentType =
    when (this) {
        MovieType.UNKNOWN -> AnalyticsGlobalContentType.MOVIE
        MovieType.MOVIE -> AnalyticsGlobalContentType.MOVIE
        MovieType.EPISODE,
        MovieType.SEASON,
        MovieType.SERIES -> AnalyticsGlobalContentType.SERIES
        else -> AnalyticsGlobalContentType.UNDEFINED
    }


/**
 * @param action
 * @param exception
 * @return [AnalyticsGlobalEpg] with information based on the [LiveChannel].
 */
fun LiveChannel.fromEpgError(action: String, exception: GVPClientException?): AnalyticsGlobalEpg =
    AnalyticsGlobalEpg().apply {
        // The error fields are copied from the exception. When it is null they are set to null
        // rather than left at their defaults.
        item_id = this@fromEpgError.id
        item_name = this@fromEpgError.name
        action_type = action
        provider = this@fromEpgError.providerChannel
        errorDescription = exception?.localizedMessage
        errorCode = exception?.throwableCode
    }

/**
 * @return [AnalyticsGlobalLogin] with information based on the [AutologinStatus].
 */
fun AutologinStatus.fromAutologinStatus() : AnalyticsGlobalLogin =
    AnalyticsGlobalLogin().apply {
        // The status value is used twice: as the error code text, and as the argument that selects
        // the error message.
        errorCode = getValue().toString()
        errorDescription = getErrorMessage(getValue())
    }

/**
 * Returns null when the user has no subscriptions filter. Otherwise it returns a login payload
 * carrying only that filter.
 */
val User.fromUser: AnalyticsGlobalLogin?
    get() {
        subscriptionsFilter?.let {
            return AnalyticsGlobalLogin().apply {
                subscriptionsFilter = it
            }
        }
        return null
    }

/**
 * @return [AnalyticsGlobalLogin] with information based on the [GVPClientException].
 */
fun GVPClientException.fromLoginError(): AnalyticsGlobalLogin =
    AnalyticsGlobalLogin().apply {
        // `toString()` on a nullable message yields the text "null" when there is no message, so
        // the description is never null.
        errorCode = throwableCode.toString()
        errorDescription = message.toString()
    }

/**
 * @param action
 * @param listName
 * @param channelProvider
 * @param exception
 * @return [AnalyticsGlobalPVRRecordingSchedule] with information based on the [PVRRecordingSchedule].
 */
fun PVRRecordingSchedule.fromPvrScheduleEvent(
    action: String?,
    listName: String?,
    channelProvider: String?,
    exception: GVPClientException?
): AnalyticsGlobalPVRRecordingSchedule =
    AnalyticsGlobalPVRRecordingSchedule().apply {
        item_id = this@fromPvrScheduleEvent.id
        item_name = this@fromPvrScheduleEvent.programName
        // The provider comes from the caller, not from the schedule, and falls back to empty.
        provider = channelProvider ?: ""
        duration = this@fromPvrScheduleEvent.recordingDuration
        age_rating = this@fromPvrScheduleEvent.ageRating
        action_type = action
        list_name = listName
        errorDescription = exception?.localizedMessage
        errorCode = exception?.throwableCode
        // An episode or season number of 0 is sent as an empty string. For example, episode 3
        // becomes "3" and episode 0 becomes "".
        episode_number = if (this@fromPvrScheduleEvent.episodeNumber != 0) this@fromPvrScheduleEvent.episodeNumber.toString() else ""
        season_number = if (this@fromPvrScheduleEvent.seasonNumber != 0) this@fromPvrScheduleEvent.seasonNumber.toString() else ""
    }

/**
 * Banners use this helper for viewing type. Live catalog types are LIVE, VOD and series-related
 * types are ON DEMAND, and anything else is UNDEFINED.
 */
private fun CatalogItemType.catalogItemToViewingType() = when (this) {
    CatalogItemType.LIVECHANNEL,
    CatalogItemType.LIVEPROGRAM,
    CatalogItemType.LIVESUBSCRIPTION -> AnalyticsGlobalViewingType.LIVE
    CatalogItemType.VOD_CHANNEL,
    CatalogItemType.SEASON,
    CatalogItemType.EPISODE,
    CatalogItemType.VOD_SUBSCRIPTION,
    CatalogItemType.MOVIE,
    CatalogItemType.SERIE -> AnalyticsGlobalViewingType.ONDEMAND
    else -> AnalyticsGlobalViewingType.UNDEFINED
}

/**
 * @return [AnalyticsGlobalListData] with information based on the [SectionItem].
 */
fun SectionItem.fromSectionListData() =
    AnalyticsGlobalListData(
        listPosition = sectionPosition + 1,
        productListName = sectionLabel(),
        position = position,
        type = this.sectionType.sectionToListType()
    )

/**
 * This `when` has no `else` branch, so as an expression it must cover every section type. A new
 * section type needs a case here. The boolean passed to `Search` is true when the search was not
 * FUZZY.
 */
fun SectionType.sectionToListType() = when (this) {
    is SearchType ->
        AnalyticsGlobalListData.Type.Search(query, searchStatus != SearchMode.FUZZY)
    // `CarouselType`, `FilteredEpgType` and `ChannelType` are compared as single instances, while
    // `EpgType` is matched with `is`.
    CarouselType ->
        AnalyticsGlobalListData.Type.Carrousel
    is EpgType ->
        AnalyticsGlobalListData.Type.EPG
    FilteredEpgType ->
        AnalyticsGlobalListData.Type.FilteredEPG
    ChannelType -> AnalyticsGlobalListData.Type.Channel
}
