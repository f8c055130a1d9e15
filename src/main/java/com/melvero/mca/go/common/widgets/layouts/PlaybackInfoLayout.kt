/*
 * Fills an inflated metadata panel with details for a live program, an on-demand item or a series.
 * The panel holds a Compose metadata strip (countries, year, duration or progress, video and audio
 * quality), a channel label, genre, director and actor chip lists, and past, now and future
 * emission date lists. Construction inflates the binding and wires the layout managers before any
 * setter can run, and every bind method depends on that setup. Each public setView or
 * setSeriesView call rewrites the Compose content and toggles container visibility, and empty
 * lists are hidden rather than cleared. Clicks go through the companion helpers, which forward to
 * a listener when one is given and otherwise send analytics and open an external search or the
 * live schedule.
 */
package com.melvero.mca.go.common.widgets.layouts

import app.livechannel.ui.EmissionDateAdapter
import adapters.GenreListAdapter
import adapters.PersonListAdapter
import analytics.browse.AnalyticsTracker
import app.ui.binding.AgeRatingBinding
import app.catalog5.ApiStrings
import app.channel.store.ChannelCatalogManager
import app.format.formatWithArgs
import app.metadata2.AudioQuality
import app.metadata2.VideoQuality as MetadataVideoQuality
import app.metadata2.drawMetadataLiquid
import app.metadata2.drawMetadataLiquidSimple
import navigation.ExternalBrowser
import quality.VideoQuality
import app.resources.getString as localizedString
import banner.LiveScheduleRouter
import theme2.PayTvTheme
import app.security.toMinutes
import app.channel3.setAiringTimeRange
import app.channel3.setBffDescription
import app.channel3.setEmissionState
import app.channel3.setLiveDescription
import app.channel3.setMediaLanguages
import app.channel3.setPlayableDescription
import app.channel3.setRecordingStateText
import app.channel3.setSubtitleLanguages
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setFlexboxLayoutManager
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.app.Emissions
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.app.getTime
import com.melvero.mca.gvpclient.model.app.isSingleDetail
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.isLiveSeriesType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Locale

/**
 * Widget to support and list different items's info, like items staff (actors, directors...),
 * genres, channel and date time (broadcast date, emitted time...).
 */
class PlaybackInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), KoinComponent {

    /**
     * Each helper prefers the caller's listener, so a host that passes one takes over the click
     * entirely. Only a null listener triggers the widget's own default action.
     */
    companion object {
        private fun onGenreClicked(listener: ((ItemClickEvent) -> Unit)?, id: Long, genre: String) {
            if (listener != null) listener(ItemClickEvent.OnGenreItemClicked(genre, id))
            else {
                // On the fallback path the genre search is reported to analytics before the
                // external search opens.
                AnalyticsTracker.sendGenreSearch(genre, id)
                ExternalBrowser.search(genre)
            }
        }

        private fun onDirectorClicked(listener: ((ItemClickEvent) -> Unit)?, id: Long, actor: String) {
            if (listener != null) listener(ItemClickEvent.OnStaffItemClicked(actor, id))
            else {
                AnalyticsTracker.sendCastSearch(actor, id)
                // The name is wrapped in literal double quotes before reaching searchQuoted, so
                // the name X Y is passed as "X Y".
                ExternalBrowser.searchQuoted("\"$actor\"")
            }
        }

        private fun onActorClicked(listener: ((ItemClickEvent) -> Unit)?, id: Long, actor: String) {
            if (listener != null) listener(ItemClickEvent.OnStaffItemClicked(actor, id))
            else {
                AnalyticsTracker.sendCastSearch(actor, id)
                ExternalBrowser.searchQuoted("\"$actor\"")
            }
        }

        /**
         * Without a listener, LiveScheduleRouter is asked to open the live view for the same id
         * pair that a listener would have received.
         */
        private fun onChannelClicked(listener: ((ItemClickEvent) -> Unit)?, channelId: Long, providerChannelId: Long, binding: AgeRatingBinding, v: View) {
            if (listener != null) listener(ItemClickEvent.OnChannelItemClicked(channelId, providerChannelId))
            else {
                LiveScheduleRouter.tryOpenLive(channelId, providerChannelId)
            }
        }
    }

    /**
     * Assigned by setupRecyclerViews during init. Because init runs first, the public setters
     * always find it initialised.
     */
    private lateinit var binding: AgeRatingBinding

    init {
        setupRecyclerViews()
    }

    /**
     * Format duration in mins
     */
    private fun formatScheduleDuration(liveSchedule: LiveSchedule): String? =
        formatDuration(durationInSeconds = (liveSchedule.endTime - liveSchedule.startTime).toInt())

    /**
     * Shows progress text only when progress is not hidden, the resume time is positive and the
     * item is single-detail. Otherwise it falls back to the plain duration, which is null for a
     * non-positive duration.
     */
    private fun formatPlaybackLabel(hideProgress: Boolean, playableItem: PlayableItem): String? {
        return when {
            !hideProgress && playableItem.resume.getTime() > 0 && playableItem.isSingleDetail ->
                formatProgress(playableItem.duration, playableItem.resume.getTime().toInt())
            else -> {
                formatDuration(playableItem.duration)
            }
        }
    }

    private fun formatSeasonCount(bffItem: BFFItem): String? {
        // Live series are treated as having no seasons, so the count falls to 0 and no text is
        // produced.
        val series: BFFItem? = if (bffItem.isLiveSeriesType()) null else bffItem
        // Seasons flagged isLostEpisodes are left out of the count, and a null season list also
        // yields 0.
        val seasonCount = series?.seasons?.count { !it.isLostEpisodes } ?: 0
        val seasonsText = when {
            seasonCount == 1 -> R.string.season
            seasonCount > 1 -> R.string.season_plural
            else -> null
        }?.let {
            // The count is formatted with the default locale, followed by the localised singular
            // or plural word in lowercase. For example, 3 counted seasons use the season_plural
            // string.
            String.format(Locale.getDefault(), "%d %s", seasonCount, localizedString(it).lowercase(Locale.getDefault()))
        }
        return seasonsText
    }

    /**
     * Returns the proper video quality type from the metadata to be shown in the UI
     */
    private fun mapQualityType(hideQuality: Boolean, qualityType: VideoQuality): MetadataVideoQuality {
        // Only UHD_4K and HD map to a visible badge. Every other value gives NONE, and so does any
        // value when hideQuality is set.
        return when {
            hideQuality -> MetadataVideoQuality.NONE
            qualityType == VideoQuality.UHD_4K -> MetadataVideoQuality.UHD
            qualityType == VideoQuality.HD -> MetadataVideoQuality.HD
            else -> MetadataVideoQuality.NONE
        }
    }

    private fun channelQuality(
        hideQuality: Boolean,
        liveChannel: LiveChannel,
    ): MetadataVideoQuality {
        // Channel quality is the best quality found across all of its streams, not just the first
        // stream's.
        return resolveQuality(hideQuality, liveChannel.streams.map { it.qualityType })
    }

    private fun resolveQuality(
        hideQuality: Boolean,
        qualities: List<VideoQuality?>,
    ): MetadataVideoQuality {
        return when {
            hideQuality -> MetadataVideoQuality.NONE
            else -> {
                // Nulls and all other qualities are filtered out, so the checks below pick the
                // highest quality present. For example, [null, HD, UHD_4K] gives UHD.
                val supported = qualities.filter { it == VideoQuality.UHD_4K || it == VideoQuality.HD }
                when {
                    // UHD is tested first, so it wins whenever any entry is UHD_4K.
                    supported.contains(VideoQuality.UHD_4K) -> MetadataVideoQuality.UHD
                    supported.contains(VideoQuality.HD) -> MetadataVideoQuality.HD
                    else -> MetadataVideoQuality.NONE
                }
            }
        }
    }

    private fun mediaQuality(
        hideQuality: Boolean,
        videoList: List<Media>,
    ): MetadataVideoQuality {
        // Media entries without a quality type are dropped before resolving, and an empty list
        // yields NONE.
        return resolveQuality(hideQuality, videoList.mapNotNull { it.qualityType })
    }

    /**
     * Initialize list
     */
    private fun setupRecyclerViews() {
        // attachToRoot is true, so the inflated hierarchy becomes this LinearLayout's content.
        // Inflation has to happen before the lists below are configured.
        binding = AgeRatingBinding.inflate(LayoutInflater.from(context), this, true)
        // secondaryList, contentList and descriptorList receive the genre, director and actor
        // adapters respectively in the bind methods below.
        setupChipList(binding.secondaryList)
        setupChipList(binding.contentList)
        setupChipList(binding.descriptorList)

        // The past, now and future emission lists use a vertical LinearLayoutManager.
        setupLinearList(binding.thumbnailList)
        setupLinearList(binding.castList)
        setupLinearList(binding.tagList)
    }

    /**
     * Initialize linear list
     */
    private fun setupLinearList(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(context)
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size, which lets it skip some relayout work.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = linearLayoutManager
    }

    /**
     * Initialize chip list
     */
    private fun setupChipList(recyclerView: RecyclerView) {
        recyclerView.setFlexboxLayoutManager()
    }

    /**
     * Set actors
     * @param actors actor names list
     */
    fun setActors(actors: List<String>, contentId: Long) {
        // This public entry passes no listener, so actor clicks use the default quoted cast
        // search.
        bindActors(actors, contentId, null)
    }

    private fun bindActors(actors: List<String>, id: Long, listener: ((ItemClickEvent) -> Unit)?) {
        // An empty list hides the actor container and leaves any earlier adapter in place.
        if (actors.isEmpty()) {
            binding.descriptorContainer.makeGone()
            return
        }

        // A new adapter is built on each call, so its click lambda captures the current id and
        // listener.
        val adapter = PersonListAdapter(context) { actor ->
            onActorClicked(listener, id, actor)
        }
        binding.descriptorList.adapter = adapter
        adapter.setItems(actors)
        binding.descriptorContainer.makeVisible()
    }

    private fun bindChannel(
        channel: LiveChannel,
        isLiveTv: Boolean,
        isOnNowProgram: Boolean,
        listener: ((ItemClickEvent) -> Unit)? = null,
    ) {
        // Both parsed ids are compared with -1L below, and this code treats -1L as no id.
        val channelId = ApiStrings.parseIdFromPid(channel.providerChannel)
        val provChannelId = ApiStrings.parseIdFromPid(channel.lxdChannel)
        // The manager is resolved from Koin on every call rather than being kept in a field.
        val channelCatalogManager = get<ChannelCatalogManager>()

        // The channel becomes clickable and catchup-styled only if at least one of its ids is
        // known to ChannelCatalogManager. Otherwise it is shown as plain text, and any previous
        // click listener is cleared.
        if ((channelId == -1L && provChannelId == -1L) || (!channelCatalogManager.hasChannel(
                channelId
            ) && !channelCatalogManager.hasChannel(provChannelId))
        ) {
            binding.ratingText.text = buildChannelTitle(channel, isLiveTv, false, isOnNowProgram)
            binding.ratingText.setOnClickListener(null)
            binding.ratingText.makeVisible()
            return
        }
        // Passing true styles the title with the catchup colour.
        binding.ratingText.text = buildChannelTitle(channel, isLiveTv, true, isOnNowProgram)
        binding.ratingText.makeVisible()
        with(binding) {
            // The lambda captures this call's ids and listener. A later bindChannel call replaces
            // it.
            binding.ratingText.setOnClickListener { v ->
                onChannelClicked(
                    listener,
                    channelId,
                    provChannelId,
                    binding,
                    v
                )
            }
        }
    }

    /**
     * Set directors
     * @param directors director names list
     */
    fun setDirectors(directors: List<String>, contentId: Long) {
        // This public entry passes no listener, so director clicks use the default quoted search.
        bindDirectors(directors, contentId, null)
    }

    private fun bindDirectors(directors: List<String>, id: Long, listener: ((ItemClickEvent) -> Unit)?) {
        // Directors are shown in contentList, but ratingRow controls their visibility, and an
        // empty list hides that row.
        if (directors.isEmpty()) {
            binding.ratingRow.makeGone()
            return
        }

        val adapter = PersonListAdapter(context) { director ->
            onDirectorClicked(listener, id, director)
        }
        binding.contentList.adapter = adapter
        adapter.setItems(directors)
        binding.ratingRow.makeVisible()
    }

    /**
     * Set genre list
     * @param genres list of genres
     */
    private fun bindGenres(
        genres: List<String>,
        id: Long,
        listener: ((ItemClickEvent) -> Unit)? = null,
    ) {
        // Unlike actors and directors, genres toggle the list itself rather than a surrounding
        // container.
        if (genres.isEmpty()) {
            binding.secondaryList.makeGone()
            return
        }

        val adapter = GenreListAdapter(context) { genre ->
            onGenreClicked(listener, id, genre)
        }
        binding.secondaryList.adapter = adapter
        adapter.setItems(genres)
        binding.secondaryList.makeVisible()
    }

    private fun audioForChannel(
        audioCodecPlayed: com.melvero.mca.common.domain.player.CodecType?,
        liveChannel: LiveChannel,
    ): AudioQuality = audioFromCodec(audioCodecPlayed, liveChannel.isDolby, liveChannel.isDolbyAtmos)

    private fun audioForItem(
        audioCodecPlayed: com.melvero.mca.common.domain.player.CodecType?,
        playableItem: PlayableItem,
    ): AudioQuality = audioFromCodec(audioCodecPlayed, playableItem.isDolby, playableItem.isDolbyAtmos)

    private fun audioFromCodec(
        audioCodecPlayed: com.melvero.mca.common.domain.player.CodecType?,
        isDolby: Boolean,
        isDolbyAtmos: Boolean,
    ): AudioQuality = when {
        // The codec actually being played takes priority over the item's flags: Atmos maps to
        // DOLBY_ATMOS and Dolby Digital Plus maps to DOLBY.
        audioCodecPlayed == CodecType.AudioCodecType.DolbyAtmos -> AudioQuality.DOLBY_ATMOS
        audioCodecPlayed == CodecType.AudioCodecType.DolbyDigitalPlus -> AudioQuality.DOLBY
        // The Dolby flags are consulted only when no codec is known. A known codec of any other
        // type gives NONE even if the item is flagged Dolby.
        audioCodecPlayed == null && isDolbyAtmos -> AudioQuality.DOLBY_ATMOS
        audioCodecPlayed == null && isDolby -> AudioQuality.DOLBY
        else -> AudioQuality.NONE
    }

    private fun buildChannelTitle(
        liveChannel: LiveChannel, isLiveTv: Boolean, isCatchupChannel: Boolean,
        isOnNowProgram: Boolean,
    ): SpannableStringBuilder {

        val ssb = SpannableStringBuilder()

        /** Now Playing */
        if (isOnNowProgram) {
            // The now-playing prefix carries a trailing space so that the channel title follows it
            // directly.
            val nowPlayingString = SpannableString(localizedString(R.string.broadcast_now) + " ")
            ssb.append(nowPlayingString)
        }

        /** Channel Title */
        val channelTitle = SpannableString(liveChannel.channelTitle)
        // Catchup titles get the catchup colour and a normal typeface across the whole title,
        // applied with span flags 0.
        if (isCatchupChannel) {
            channelTitle.setSpan(
                ForegroundColorSpan(context.getColor(R.color.ccCatchupChannelText)),
                0,
                channelTitle.length,
                0
            )
            channelTitle.setSpan(
                StyleSpan(Typeface.NORMAL),
                0,
                channelTitle.length,
                0
            )
        }
        // After the title, the dial is appended in parentheses only when it is positive and
        // isLiveTv is false. For example, dial 7 adds " (7)", while dial 0 adds nothing.
        ssb.append(channelTitle)

        /** LCN Number */
        ssb.append(if (liveChannel.dial > 0 && !isLiveTv) SpannableString(" (${liveChannel.dial})") else "")

        return ssb
    }

    /**
     * Set emission date lists
     * @param emissions emission list
     */
    private fun setEmissions(emissions: Emissions?) {
        if (emissions != null) {
            with(binding) {
                // Each emission bucket has its own container and list: past uses actionLayout and
                // thumbnailList, now uses creditsLayout and castList, and future uses tagContainer
                // and tagList.
                if (emissions.past.isEmpty()) binding.actionLayout.makeGone() else {
                    val adapter = EmissionDateAdapter(emissions.past)
                    thumbnailList.adapter = adapter
                    binding.actionLayout.makeVisible()
                }
                if (emissions.now.isEmpty()) binding.creditsLayout.makeGone() else {
                    val adapter = EmissionDateAdapter(emissions.now)
                    castList.adapter = adapter
                    binding.creditsLayout.makeVisible()
                }
                if (emissions.future.isEmpty()) binding.tagContainer.makeGone() else {
                    val adapter = EmissionDateAdapter(emissions.future)
                    tagList.adapter = adapter
                    binding.tagContainer.makeVisible()
                }

            }
        } else {
            // With no emissions, the past, now and future containers are hidden here.
            binding.actionLayout.makeGone()
            binding.creditsLayout.makeGone()
            binding.tagContainer.makeGone()
        }
    }

    /**
     * Show recording emission time
     */
    private fun setEmittedTime(playableItem: PlayableItem) {
        with(binding) {
            // The footer text is set from the item's emissionDate through setEmissionState.
            footerText.setEmissionState(playableItem.emissionDate)
        }
    }

    /**
     * Show recording expiration date
     */
    private fun setRecordingExpirationDate(playableItem: PlayableItem) {
        with(binding) {
            when {
                // A non-positive licenseEnd counts as no expiry and hides durationText. A positive
                // value is passed on with a null second bound.
                playableItem.licenseEnd > 0 -> {
                    durationText.setAiringTimeRange((playableItem.licenseEnd), null)
                }
                else -> durationText.makeGone()
            }
        }
    }

    /**
     * Show recording time
     */
    private fun setRecordingTime(playableItem: PlayableItem) {
        with(binding) {
            // For non-recordings, genreText is neither shown nor hidden here, so it keeps its
            // previous state.
            if (playableItem.isRecording) {
                genreText.setRecordingStateText(playableItem.recordingState, playableItem.startTime, playableItem.endTime, true, true)
                genreText.makeVisible()
            }
        }
    }

    /**
     * Returns the resumed share of the duration, so a resume of 600 with a duration of 1200 gives
     * 0.5. It is null when progress is hidden, the item is not single-detail or the resume time is
     * not positive.
     */
    private fun computeProgressFraction(hideProgressBar: Boolean, playableItem: PlayableItem): Float? =
        playableItem.resume.getTime().toInt()
            .takeIf { it > 0 && playableItem.isSingleDetail && !hideProgressBar }
            ?.let { progress -> progress.toFloat() / playableItem.duration }

    /**
     * Format Metadata to Display Duration in mins
     */
    private fun formatDuration(durationInSeconds: Int): String? {
        // Zero or negative durations return null instead of a "0 minutes" label.
        if (durationInSeconds <= 0) return null
        val min = durationInSeconds.toMinutes()
        // Exactly 1 minute after conversion takes the singular string, and every other count takes
        // the plural.
        return if (min == 1) {
            "$min ${localizedString(R.string.minute)}"
        } else {
            "$min ${localizedString(R.string.minutes)}"
        }
    }

    /**
     * Format Metadata to Display Progress without labels and uses concrete rules per locales
     */
    private fun formatProgress(durationInSeconds: Int, progressInSeconds: Int): String {
        // Progress and duration are both converted to minutes and passed as strings into the
        // localised progress_format, progress first and duration second.
        return formatWithArgs(
            localizedString(R.string.progress_format),
            progressInSeconds.toMinutes().toString(),
            durationInSeconds.toMinutes().toString(),
        )
    }

    fun setSeriesView(item: BFFItem, liveChannel: LiveChannel?) {
        // Here the parsed id is used only for genre click events.
        val id = ApiStrings.parseIdFromPid(item.pid)
        binding.composeView.setContent {
            PayTvTheme {
                // The simple variant gets no video quality or progress. Since no codec is passed,
                // audio comes from the item's Dolby flags alone.
                drawMetadataLiquidSimple(
                    text1 = item.countries.getOrNull(0),
                    text2 = item.countries.getOrNull(1),
                    text3 = item.year.takeIf { it > 0 }?.toString(),
                    text4 = formatSeasonCount(item),
                    audioQuality = audioFromCodec(null, item.isDolby, item.isDolbyAtmos)
                )
            }
        }
        // Series show no language, subtitle, director or actor rows, so those views are hidden.
        binding.titleText.makeGone()
        binding.yearText.makeGone()
        binding.ratingRow.makeGone()
        binding.descriptorContainer.makeGone()
        binding.descriptorsLayout.setView(item)
        binding.summaryText.setBffDescription(item)
        // The channel label appears only when a channel is given, and no listener is attached.
        // isHiddenChannelVisible is passed as isLiveTv, so when it is true the dial is omitted.
        liveChannel?.let { bindChannel(it, item.buttons.isHiddenChannelVisible, false) }
        bindGenres(item.genres, id)
    }

    /**
     * Set live program view
     * @param liveChannel [LiveChannel] switched channel
     * @param liveSchedule live program data to display
     * @param audioCodecPlayed current audio stream codec
     * @param listener callback to access internal information clicked from any of the fields of the [PlaybackInfoLayout]
     */
    fun setView(
        liveChannel: LiveChannel,
        hideChannelDial: Boolean,
        liveSchedule: LiveSchedule,
        hideQuality: Boolean,
        qualityType: VideoQuality?,
        audioCodecPlayed: CodecType?,
        listener: ((ItemClickEvent) -> Unit)?,
    ) {
        with(binding) {
            binding.descriptorsLayout.setView(liveSchedule)
            binding.composeView.setContent {
                PayTvTheme {
                    // An explicit qualityType overrides the scan of channel streams. The audio
                    // badge follows the played codec, or the channel's flags when no codec is
                    // known.
                    drawMetadataLiquid(
                        text1 = liveSchedule.countries.getOrNull(0),
                        text2 = liveSchedule.countries.getOrNull(1),
                        text3 = liveSchedule.year.takeIf { it > 0 }?.toString(),
                        text4 = formatScheduleDuration(liveSchedule),
                        videoQuality = qualityType?.let { mapQualityType(hideQuality, it) } ?: channelQuality(hideQuality, liveChannel),
                        audioQuality = audioForChannel(audioCodecPlayed, liveChannel)
                    )
                }
            }
            // The now-playing prefix is added only while the program's airing state is ON_NOW, and
            // hideChannelDial suppresses the dial number.
            bindChannel(liveChannel, hideChannelDial, liveSchedule.getAiringState() == LiveSchedule.LiveProgramAiringState.ON_NOW, listener)
            summaryText.setLiveDescription(liveSchedule, true)
            bindGenres(liveSchedule.genres, liveSchedule.id, listener)
            // The live view has no media or subtitle language text, so those two views are hidden.
            binding.titleText.makeGone()
            binding.yearText.makeGone()

            bindDirectors(liveSchedule.directors, liveSchedule.id, listener)
            bindActors(liveSchedule.actors, liveSchedule.id, listener)
        }
    }

    /**
     * Set on demand program view
     * @param item on demand video data to display
     */
    fun setView(
        item: PlayableItem,
        hideProgress: Boolean = false,
        hideQuality: Boolean = false,
        qualityType: VideoQuality? = null,
        hideEmittedTime: Boolean = false,
        audioCodecPlayed: CodecType? = null,
        listener: ((ItemClickEvent) -> Unit)? = null,
    ) {
        val id = ApiStrings.parseIdFromPid(item.pid)
        binding.descriptorsLayout.setView(item)
        // medias feeds both the video quality fallback and the audio language text below.
        val medias = item.medias

        binding.composeView.setContent {
            PayTvTheme {
                // text4 and fixedWidth share the same hideProgress, resume and single-detail
                // conditions, so the progress text and bar appear together. For example, a resume
                // of 600 out of 1200 gives the progress string and 0.5.
                drawMetadataLiquid(
                    text1 = item.countries.getOrNull(0),
                    text2 = item.countries.getOrNull(1),
                    text3 = item.year.takeIf { it > 0 }?.toString(),
                    text4 = formatPlaybackLabel(hideProgress, item),
                    fixedWidth = computeProgressFraction(hideProgress, item),
                    videoQuality = qualityType?.let { mapQualityType(hideQuality, it) } ?: mediaQuality(hideQuality, medias),
                    audioQuality = audioForItem(audioCodecPlayed, item)
                )
            }
        }

        when {
            // Recordings take precedence over hideEmittedTime. For a recording, footerText is
            // left untouched and the recording time and expiry are shown instead.
            item.isRecording -> {
                setRecordingTime(item)
                setRecordingExpirationDate(item)
            }
            // A non-recording with hideEmittedTime hides the footer instead of showing the
            // emission state.
            hideEmittedTime -> binding.footerText.makeGone()
            else -> setEmittedTime(item)
        }

        // Audio languages come from medias, and subtitle languages come from item.subtitles.
        binding.titleText.setMediaLanguages(medias)
        binding.yearText.setSubtitleLanguages(item.subtitles, true)

        bindDirectors(item.directors, id, listener)
        bindActors(item.actors, id, listener)
        // A null emissions value hides the past, now and future containers.
        setEmissions(item.emissions)
        binding.summaryText.setPlayableDescription(item, true)
        bindGenres(item.genres, id, listener)
    }
}
