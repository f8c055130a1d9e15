/*
 * Loads one genre's programs for one day slot, turns them into cover items and publishes them
 * through a state flow, while one-shot events go through a channel. On creation it records the
 * current time, starts a load for the initial genre and sends SchedulesChanged on every emission
 * of the recordings flow. setGenre decides whether a load is needed, marks the state loading and
 * calls selectSchedules. selectSchedules builds the day window and program filters, queries the
 * schedule repository and writes either the cover items or an error header into the state. A
 * separate ticker, started and stopped by the caller, refreshes the last tick time and sends
 * TimeTicked.
 */
package epg.filter

import kotlinx.coroutines.flow.flowOf
import app.config2.GvpConfigFacade
import app.live.CoverItemsUseCase
import app.pvr2.PvrRecordingRepository
import app.resources.getString
import app.schedule.LiveScheduleRepository
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.ProgramType
import genre.Genre
import homezone2.HomeZoneFlowUseCase
import io.reactivex.disposables.Disposable
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import app.time.TimeTicker
import util.log.PayTvLog
import com.melvero.mca.go.R

class EpgFilterResultViewModel(
        private val position: Int,
        genre: Genre,
        private val liveScheduleRepository: LiveScheduleRepository,
        private val recordingRepository: PvrRecordingRepository,
        private val timeTicker: TimeTicker,
        private val getCoverItemsUseCase: CoverItemsUseCase,
        private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
        coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope) {

    companion object

    /**
     * The instance hash tells apart log lines written by different instances.
     */
    private val logTag = "[${hashCode()}]"

    /**
     * The initial state has loading true and no genre, so the first setGenre call never matches a
     * skip case and always loads.
     */
    private val mutableUiState = MutableStateFlow(EpgFilterUiState(position = position))
    /**
     * A default channel has no buffer, so each send suspends until a collector receives it, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val eventChannel = Channel<FilterResultEvent>()

    val uiState: StateFlow<EpgFilterUiState> = mutableUiState.asStateFlow()
    val events: Flow<FilterResultEvent> = eventChannel.receiveAsFlow()

    /**
     * Set by startTimeTicker and handed to timeTicker.dispose by stopTimeTicker.
     */
    private var timeTickSubscription: Disposable? = null

    val selectedPosition: Int get() = mutableUiState.value.position

    /**
     * Holds the latest current time, in the same units as getCurrentTime; -1 means no value has
     * arrived yet.
     */
    private var lastTimeTick = -1L

    init {
        launch {
            // flowOf emits exactly one value, so this collect runs once with the time at creation;
            // a null leaves lastTimeTick at -1.
            flowOf<Long?>(GvpConfigFacade.settings.getCurrentTime()).collect { tick: Long? ->
                PayTvLog.error("$logTag COLLECT2: onTick()")
                tick?.let {
                    lastTimeTick = it
                }
            }
        }
        // setGenre launches its own coroutine, so the first load runs asynchronously after init
        // returns.
        setGenre(genre)
        launchAndCollect(recordingRepository.getRecordingsFlow()) {
            PayTvLog.info("$logTag")
            eventChannel.send(FilterResultEvent.SchedulesChanged)
        }
    }

    /**
     * Chooses the empty-result message from the window start. Position 0 starts at now, which is
     * not later than now, so it gets "Genre: Kids", for example; position 1 starts at tomorrow's
     * midnight, so it gets the future text.
     */
    private suspend fun buildHeader(startTime: Long, genre: Genre): String {
        // Start times after the current time count as future.
        return if (startTime > GvpConfigFacade.settings.getCurrentTime()) {
            getString(R.string.epg_tab_future)
        }
        else {
            "${getString(R.string.filter_options_genre)}: ${
                when (genre) {
                    Genre.FILMS -> getString(R.string.genre_movies)
                    Genre.SERIES -> getString(R.string.genre_series)
                    Genre.SPORTS -> getString(R.string.genre_sports)
                    Genre.TVSHOWS -> getString(R.string.genre_tv_shows)
                    Genre.KIDS -> getString(R.string.genre_kids)
                    Genre.OTHERS -> getString(R.string.genre_others)
                }
            }"
        }
    }

    /**
     * Maps the genre to one or more program type filters; OTHERS combines three types and KIDS can
     * add two age-limited ones.
     */
    private fun buildFilters(genre: Genre): ArrayList<ProgramFilter> {
        val filterList = arrayListOf<ProgramFilter>()
        when (genre) {
            Genre.FILMS -> filterList.add(ProgramFilter(ProgramType.MSEPG_MOVIE, null))
            Genre.SERIES -> filterList.add(ProgramFilter(ProgramType.MSEPG_SERIES, null))
            Genre.TVSHOWS -> filterList.add(ProgramFilter(ProgramType.MSEPG_SPECIAL, null))
            Genre.SPORTS -> filterList.add(ProgramFilter(ProgramType.MSEPG_SPORTS, null))
            Genre.KIDS -> {
                filterList.add(ProgramFilter(ProgramType.MSEPG_KIDS, null))

                // An age restriction of -1 keeps only the kids type; any other value also adds
                // movies and series limited to that age.
                GvpConfigFacade.settings.getAgeRestriction().let { age ->
                    if (age != -1) {
                        filterList.add(ProgramFilter(ProgramType.MSEPG_MOVIE.value, age))
                        filterList.add(ProgramFilter(ProgramType.MSEPG_SERIES.value, age))
                    }
                }
            }
            Genre.OTHERS -> {
                filterList.add(ProgramFilter(ProgramType.MSEPG_SHORTFILM, null))
                filterList.add(ProgramFilter(ProgramType.MSEPG_NEWS, null))
                filterList.add(ProgramFilter(ProgramType.MSEPG_MINISERIES, null))
            }
        }

        PayTvLog.info("$logTag : buildFilter($genre)= $filterList")
        return filterList
    }

    /**
     * Takes and returns epoch seconds and converts to milliseconds for the calendar, which uses
     * the default time zone. Seconds and milliseconds are zeroed, so 15:20:30 with (23, 59) gives
     * 23:59:00 on the same day.
     */
    private fun atTimeOfDay(time: Long, hourOfDay: Int, mins: Int): Long {
        val date = GregorianCalendar().apply {
            timeInMillis = time * 1000L
        }.apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, mins)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return date.timeInMillis / 1000L
    }

    private suspend fun selectSchedules(genre: Genre) {
        val currentTime = GvpConfigFacade.settings.getCurrentTime()
        // Each position is one day further from the current day
        val fromTime = if (position == 0) {
            currentTime
        }
        else {
            atTimeOfDay(currentTime + (position * 24L * 3600), 0, 0)
        }
        val toTime = atTimeOfDay(currentTime + (position * 24L * 3600), 23, 59)

        PayTvLog.error("$logTag : selectSchedules(from:$fromTime, to:$toTime) GENRE=$genre")

        val programList = liveScheduleRepository.getProgramsByFilter(
                filter = buildFilters(genre),
                start = fromTime,
                end = toTime
        )

        // On results, only the first home zone value is taken and a null falls back to AT_HOME. On
        // no results, error is set with the header as the message and the previous homeZoneStatus
        // is kept.
        if (programList.isNotEmpty()) {
            val coverItems = getCoverItemsUseCase.getLiveCoverItems(programList)
            val homeZone = getHomeZoneStateUseCase.observeHomeZone().first()
            mutableUiState.value = mutableUiState.value.copy(
                    genre = genre,
                    loading = false,
                    contents = coverItems,
                    homeZoneStatus = homeZone?.getHomeZoneStatus() ?: HomeZoneStatus.AT_HOME,
                    error = false
            )
        }
        else {
            mutableUiState.value = mutableUiState.value.copy(
                    genre = genre,
                    loading = false,
                    contents = emptyList(),
                    error = true,
                    errorMessage =  buildHeader(fromTime, genre)
            )
        }
    }

    /**
     * Sending from a new coroutine keeps the ticker callback from blocking while it waits for a
     * collector.
     */
    private fun emitTimeTick() {
        PayTvLog.info("$logTag : emitTimeTick()")
        launch {
            eventChannel.send(FilterResultEvent.TimeTicked)
        }
    }

    private fun stopTimeTicker() {
        timeTicker.dispose(timeTickSubscription)
    }

    /**
     * On each tick, lastTimeTick is refreshed from the configured current time before TimeTicked
     * is sent.
     */
    private fun startTimeTicker() {
        timeTickSubscription = timeTicker.ticks().subscribe {
            lastTimeTick = GvpConfigFacade.settings.getCurrentTime()
            emitTimeTick()
        }
    }

    fun stopTicker() {
        stopTimeTicker()
    }

    fun restartTimeTicker() {
        startTimeTicker()
    }

    /**
     * Skips the load when the same genre is already loading or already has contents. A genre whose
     * last load came back empty has no contents, so every call for it loads again.
     */
    fun setGenre(genre: Genre) {
        launch {
            val state = mutableUiState
            PayTvLog.error("$logTag : setGenre($genre) @POS=$position :: " +
                    "isLoading=${state.value.loading}, selectedGenre=${state.value.genre}, visible=${state.value.contents.isEmpty()} ")

            if (state.value.loading && state.value.genre == genre) {
                PayTvLog.debug("$logTag : setGenre($genre) @POS=$position :: LOADING")
            }
            else if (state.value.genre == genre && state.value.contents.isNotEmpty()) {
                PayTvLog.debug("$logTag : setGenre($genre) @POS=$position :: ALREADY LOADED")
            }
            else {
                PayTvLog.error("$logTag : setGenre($genre) @POS=$position : FORCE LOADING")

                // Marking loading before the query makes a repeated call for the same genre during
                // the load fall into the first skip case.
                state.value = state.value.copy(
                        genre = genre,
                        loading = true,
                        contents = emptyList()
                )
                selectSchedules(genre)
            }
        }
    }
}
