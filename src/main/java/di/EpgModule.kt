/*
 * Registers with Koin the view models, filter controllers, use cases and analytics tracker used by
 * the EPG screens. Almost every definition is attached to the scope of one activity, fragment or
 * dialog type, so it resolves from that screen's scope, and scoped objects are shared within it.
 * Each create function reads caller-supplied values from the ParametersHolder by position and
 * resolves the remaining collaborators from the same scope. The filter view model depends on the
 * tracker defined in the same EPGFilterActivity scope, and passes its activity down so the tracker
 * can resolve AnalyticsGlobal with it.
 */
package di

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.analytics2.AnalyticsGlobal
import app.di.AppConfigModule
import app.di.AppModule2
import app.di.Send2TVDependencyModule
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.epg.filter.EpgFilterController
import app.epg.filter.EpgFilterPresenter
import app.epg.filter.EpgFilterPresenter2
import app.epg.filter.EpgFilterUi
import app.epg.lineup2.GetEpgLineUpUseCase
import app.epg.lineup3.GetEPGChannelsUseCase as GetEpgChannelsUseCase
import app.epg.lineup3.GetLiveScheduleUseCase
import app.epg3.DateDialogViewModel
import app.epg3.DateTimePickerDialog
import app.live.CoverItemsUseCase
import app.pvr2.PvrRecordingRepository
import app.schedule.LiveScheduleRepository
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.epg.activities.EPGFilterActivity
import epg.filter.EPGActivityViewModel
import epg.filter.EpgFilterResultViewModel
import epg.filter.EpgFilterViewModel
import epg.fragments.EpgFilterResultFragment
import epg.fragments.EpgGridFragment
import epg.fragments.EpgListFragment
import beldeza.BeldeZa
import beldeza.EpgFilterListener
import beldeza.BeldeZaTracker
import genre.Genre
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.dsl.module as koinModule
import app.time.TimeTicker

object EpgModule : ModuleProvider {

    /**
     * Each call builds a fresh Module object from the same definitions.
     */
    override fun module(): Module = koinModule { defineComponents(this) }

    // Definitions for the EPG screens, grouped by the scope they live in.
    private fun defineComponents(module: Module) {
        // Definitions inside a scope block resolve only from a scope linked to that type, so that
        // scope has to be open before these are requested.
        module.scope<EpgFilterResultFragment> {
            viewModel { params -> createEpgViewModel(this, params) }
        }

        // Factory definition outside any scope: every request builds a new BeldeZa.
        module.factoryOf(::BeldeZa)

        // The view model, the filter UI and both lineup use cases share one EPGActivity scope; the
        // three scoped ones are created once per scope and reused by later requests in it,
        // including the view model's own channel and schedule lookups.
        module.scope<EPGActivity> {
            viewModel { params -> createEpgActivityViewModel(this, params) }
            // As a scoped definition, the parameters of the first request decide which EPGActivity
            // is used; later requests in the same scope get that same presenter.
            scoped { params -> createEpgFilterUi(this, params) }
            scoped { params -> createGetEpgChannelsUseCase(this, params) }
            scoped { params -> createGetLiveScheduleUseCase(this, params) }
        }

        // The grid and list fragments each get their own EpgFilterController, built the same way
        // from an EPGActivity parameter.
        module.scope<EpgGridFragment> {
            scoped { params -> createGridFilterController(this, params) }
        }

        module.scope<EpgListFragment> {
            scoped { params -> createListFilterController(this, params) }
        }

        // The dialog's scope holds only a view model, which needs one Long parameter when it is
        // created.
        module.scope<DateTimePickerDialog> {
            viewModel { params -> createDateDialogViewModel(this, params) }
        }

        // The filter activity's scope holds its view model and the tracker that this view model
        // takes as its analytics.
        module.scope<EPGFilterActivity> {
            viewModel { params -> createEpgFilterViewModel(this, params) }
            scoped { params -> createBeldeZaTracker(this, params) }
        }
    }

    private fun createEpgViewModel(
        scope: Scope,
        params: ParametersHolder,
    ): EpgFilterResultViewModel {
        // Parameters are read by position, so callers pass an Int and then a Genre; for example
        // parametersOf(3, genre) gives position 3. A missing or differently typed value makes
        // resolution fail.
        val (screenCategoryId: Int, genre: Genre) = params
        // The coroutine scope is the one bound under Qualifiers.appScopeQualifier; every other
        // collaborator is an unqualified lookup in the fragment scope.
        return EpgFilterResultViewModel(
            position = screenCategoryId,
            genre = genre,
            liveScheduleRepository = scope.get<LiveScheduleRepository>(),
            recordingRepository = scope.get<PvrRecordingRepository>(),
            timeTicker = scope.get<TimeTicker>(),
            getCoverItemsUseCase = scope.get<CoverItemsUseCase>(),
            getHomeZoneStateUseCase = scope.get<HomeZoneFlowUseCase>(),
            coroutineScope = scope.get<CoroutineScope>(qualifier = Qualifiers.appScopeQualifier),
        )
    }

    private fun createListFilterController(
        scope: Scope,
        params: ParametersHolder,
    ): EpgFilterController {
        // Expects the EPGActivity as the only parameter; the presenter needs nothing else from the
        // container.
        val (activity: EPGActivity) = params
        return EpgFilterPresenter(activity)
    }

    private fun createDateDialogViewModel(
        scope: Scope,
        params: ParametersHolder,
    ): DateDialogViewModel {
        // The single Long parameter, named systemTime here, is passed on as maxProgramDate.
        val (systemTime: Long) = params
        return DateDialogViewModel(
            maxProgramDate = systemTime,
            liveScheduleRepository = scope.get<LiveScheduleRepository>(),
        )
    }

    private fun createEpgFilterViewModel(
        scope: Scope,
        params: ParametersHolder,
    ): EpgFilterViewModel {
        // The order must be activity, genre, timestamp. The activity is not given to the view
        // model; it is only forwarded to the EpgFilterListener lookup below.
        val (activity: Activity, selectedGenre: Genre, systemTime: Long) = params
        // Because EpgFilterListener is scoped in EPGFilterActivity, only the first lookup's
        // activity builds the tracker, and later lookups in the same scope reuse it.
        return EpgFilterViewModel(
            selectedGenre = selectedGenre,
            selectedTimeStamp = systemTime,
            analytics = scope.get<EpgFilterListener> { parametersOf(activity) },
            coroutineScope = scope.get<CoroutineScope>(qualifier = Qualifiers.appScopeQualifier)
        )
    }

    private fun createBeldeZaTracker(
        scope: Scope,
        params: ParametersHolder,
    ): EpgFilterListener {
        // Receives the activity forwarded by the filter view model's lookup and uses it only to
        // resolve AnalyticsGlobal.
        val (activity: AppCompatActivity) = params
        return BeldeZaTracker(
            analyticsGlobal = scope.get<AnalyticsGlobal> { parametersOf(activity) },
        )
    }

    /**
     * Arguments are positional, so their order must match the EPGActivityViewModel constructor
     * exactly. Qualifiers select the live access checker, the two AppConfigModule flag providers,
     * the Send2TV event dispatcher binding and the IO dispatcher. The channel and schedule use
     * cases resolve to the scoped instances in EPGActivity's scope.
     */
    private fun createEpgActivityViewModel(scope: Scope, it: ParametersHolder) = EPGActivityViewModel(
        scope.get<homezone2.HomeZoneFlowUseCase>(),
        scope.get<beldeza.BeldeZa>(),
        scope.get<app.pvr2.PvrRecordingRepository>(),
        scope.get<app.epg.EpgRepository>(),
        scope.get<GetEpgChannelsUseCase>(),
        scope.get<app.epg.lineup3.GetLiveScheduleUseCase>(),
        scope.get<user.usecases.GetLocalUserUseCase>(),
        scope.get<app.usecase.LoadProfilePreferencesUseCase>(),
        scope.get<app.playback2.RefreshLiveChannelsUseCase>(),
        scope.get<app.livechannel.GetAndUpdateLiveChannelsOrderUseCase>(),
        scope.get<usecase.playlive.LiveAccessChecker>(AppModule2.liveAccessCheckerQualifier),
        scope.get<usecase.playlive.PlayLiveUseCase>(),
        scope.get<com.melvero.mca.go.send2tv.utils.play.Send2TVPlay>(),
        scope.get<app.login.viewmodel.StartupNavigator>(),
        scope.get<TimeTicker>(),
        scope.get<Function0<Boolean>>(AppConfigModule.primaryFlagProvider),
        scope.get<Function0<Int>>(AppConfigModule.secondaryFlagProvider),
        scope.get<app.playback.events.PlaybackStateHolder>(
            Send2TVDependencyModule.eventDispatcherQualifier
        ),
        scope.get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier),

        )

    /**
     * Builds the activity-scoped EpgFilterUi as an EpgFilterPresenter2 around the EPGActivity
     * passed as the first parameter.
     */
    private fun createEpgFilterUi(scope: Scope, params: ParametersHolder): EpgFilterUi {
        val (activity: EPGActivity) = params
        return EpgFilterPresenter2(activity)
    }

    /**
     * Wraps the GetEpgLineUpUseCase resolved from the scope, and reads no runtime parameters.
     */
    private fun createGetEpgChannelsUseCase(scope: Scope, it: ParametersHolder): GetEpgChannelsUseCase =
        GetEpgChannelsUseCase(
            scope.get<GetEpgLineUpUseCase>(),
        )

    /**
     * Needs only the LiveScheduleRepository; like the channel use case, it is created once per
     * EPGActivity scope.
     */
    private fun createGetLiveScheduleUseCase(scope: Scope, it: ParametersHolder): GetLiveScheduleUseCase =
        GetLiveScheduleUseCase(
            liveScheduleRepository = scope.get<LiveScheduleRepository>(),
        )

    /**
     * Built the same way as the list controller, but registered in EpgGridFragment's scope.
     */
    private fun createGridFilterController(
        scope: Scope,
        params: ParametersHolder,
    ): EpgFilterController {
        val (activity: EPGActivity) = params
        return EpgFilterPresenter(activity)
    }
}
