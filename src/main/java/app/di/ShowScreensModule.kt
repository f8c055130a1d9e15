/*
 * Registers Koin definitions for several detail and dialog screens. Each set sits inside a scope
 * named after its fragment or dialog type, so it resolves only from that screen's scope. Screen
 * inputs arrive as positional Koin parameters that the private builders destructure in order and
 * pass to constructors alongside injected use cases, config flags and shared coroutine scopes. In
 * the PVR details scope, the view model pulls a scoped delegate by qualifier and forwards the
 * activity it was given.
 */
package app.di

import android.app.Activity
import app.amazon.AmazonDelegate
import app.cover.CoverContentPresenter
import app.cover.LiveChannelDetailViewModel
import app.cover.PvrDetailsViewModel
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.dialog2.GenericCatalogItemDialog
import app.dialog2.LiveChannelDetailDialog
import app.dialog2.PvrDetailsDialogFragment
import app.inject.BaseActivity
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.type.SectionType
import dratabex.DrataBexDialogFragment
import app.dratabex.dialog.DrataBexDialogViewModel
import interstitial2.InterstitialDialogFragment
import interstitial3.InterstitialViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import app.pvr.PvrCoordinator
import app.pvr.PvrView
import app.pvr.PvrViewImpl
import app.pvr.PvrViewModelDelegateImpl

object ShowScreensModule : ModuleProvider {

    /**
     * Qualifier for the Amazon-flow launcher lambda that the generic catalog item view model
     * receives as showAmazonContent.
     */
    @JvmField
    val showAmazonFlowQualifier = named("NAMED_SHOW_AMAZON_FLOW")

    /**
     * Qualifier for the PVR delegate scoped to the PVR details dialog.
     */
    @JvmField
    val pvrDelegateQualifier = named(name = "NAMED_DIALOG_PVR_DELEGATE")

    override fun module(): Module = module { defineModule() }

    private fun Module.defineModule() {
        // Scoped definitions keep one instance per scope instance, so the delegate and PvrView are
        // built with the activity from their first request and reuse it afterwards.
        scope(named<PvrDetailsDialogFragment>()) {
            viewModel { createSectionViewModel(params = it) }

            scoped(qualifier = pvrDelegateQualifier) {
                createScopedPvrDelegate(params = it)
            }

            // Builds the PvrView from the activity passed as the first parameter.
            scoped { createPvrRequestHandler(params = it) }
        }

        // The launcher force-unwraps its activity argument, so invoking it with a null activity
        // throws a NullPointerException.
        scope(named<GenericCatalogItemDialog>()) {
            viewModel { createCoverDetailsViewModel(params = it) }

            // Provides a launcher for the Amazon flow instead of starting it here
            scoped<(Activity?, String, Boolean) -> Unit>(qualifier = showAmazonFlowQualifier) {
                { activity, externalUrl, isMiniCoverMode ->
                    AmazonDelegate.startFlow(
                        activity = activity!!,
                        externalUrl = externalUrl,
                        isSubscription = isMiniCoverMode,
                    )
                }
            }
        }

        scope(named<LiveChannelDetailDialog>()) {
            viewModel { createLineUpViewModel(params = it) }
        }

        scope(named<DrataBexDialogFragment>()) {
            viewModel { createDrataBexLinkViewModel(params = it) }
        }

        scope(named<InterstitialDialogFragment>()) {
            viewModel { createSetupViewModel(params = it) }
        }
    }

    /**
     * Parameters must come as activity, cover content and section type, in that order. The
     * activity is not used directly but passed on as the delegate's parameter.
     */
    private fun Scope.createSectionViewModel(params: ParametersHolder): PvrDetailsViewModel {
        val (activity: BaseActivity, coverContent: CoverContent, sectionType: SectionType) = params
        return PvrDetailsViewModel(
            coverContent = coverContent,
            sectionType = sectionType,
            getHomeZoneStateUseCase = get(),
            pvrViewModelDelegate = get(qualifier = pvrDelegateQualifier) { parametersOf(activity) },
            recordingsBulkDeletionEnabled = get(AppConfigModule.recordingsBulkDeletionEnabledKey),
            coroutineScope = get(qualifier = Qualifiers.mainScopeQualifier),
        )
    }

    /**
     * Expects the activity as its single parameter and hands it to the popups dependency. It runs
     * work on the main scope with the IO dispatcher and writes PVR state into the shared event
     * flow.
     */
    private fun Scope.createScopedPvrDelegate(params: ParametersHolder): PvrCoordinator {
        val (activity: BaseActivity) = params
        return PvrViewModelDelegateImpl(
            _pvrState = get(qualifier = EventFlowModule.eventFlowQualifier),
            recordingRepository = get(),
            addRecordingUseCase = get(),
            getLiveChannelByIdUseCase = get(),
            getPlayableItemFromPVRRecordingUseCase = get(),
            protectRecordingUseCase = get(),
            deleteRecordingUseCase = get(),
            bulkDeleteRecordingsUseCase = get(),
            cancelRecordingUseCase = get(),
            popups = get(parameters = { parametersOf(activity) }),
            analytics = null,
            scope = get(Qualifiers.mainScopeQualifier),
            dispatcher = get(Qualifiers.ioDispatcherQualifier),
        )
    }

    /**
     * Not a Scope extension, so it injects nothing and only wraps the activity taken from the
     * parameters.
     */
    private fun createPvrRequestHandler(params: ParametersHolder): PvrView {
        val (activity: BaseActivity) = params
        return PvrViewImpl(activity = activity)
    }

    /**
     * The first parameter is read as a Long channel code and becomes channelId, and the second is
     * the line-up item type. The favourite-channels flag comes from app config.
     */
    private fun Scope.createLineUpViewModel(params: ParametersHolder): LiveChannelDetailViewModel {
        val (channelCode: Long, lineUpItemType: LineUpItemType) = params
        return LiveChannelDetailViewModel(
            channelId = channelCode,
            lineUpItemType = lineUpItemType,
            isFavoriteChannelsEnabled = get(AppConfigModule.favoriteChannelEnabledKey),
            playLiveUseCase = get(),
            selectNowLiveScheduleOnChannelUseCase = get(),
            getHomeZoneStateUseCase = get(),
            getLiveChannelByIdUseCase = get(),
            isFavouriteLiveChannelUseCase = get(),
            tagFavouriteLiveChannelUseCase = get(),
            unTagFavouriteLiveChannelUseCase = get(),
            getCatalogInfoUseCase = get(),
            beldeZa = get(),
            coroutineScope = get(Qualifiers.mainScopeQualifier),
        )
    }

    /**
     * The activity reaches only the sharing delegate, as its parameter. The Amazon launcher is
     * fetched from this same dialog scope by qualifier.
     */
    private fun Scope.createCoverDetailsViewModel(params: ParametersHolder): CoverContentPresenter {
        val (activity: Activity, coverContent: CoverContent) = params
        return CoverContentPresenter(
            coverContent = coverContent,
            externalCatchupUseCase = get(),
            getLiveChannelByIdUseCase = get(),
            playGenericItemUseCase = get(),
            loadDetailGenericItemUseCase = get(),
            thirdPartyInfoProvider = get(),
            showAmazonContent = get(qualifier = showAmazonFlowQualifier),
            sharingDelegate = get(parameters = { parametersOf(activity) }),
            coroutineScope = get(Qualifiers.mainScopeQualifier),
        )
    }

    /**
     * Both parameters are Strings, so swapping them at the call site fails silently: the first
     * always becomes pid and the second cwId. This view model gets the IO scope rather than the
     * main scope.
     */
    private fun Scope.createDrataBexLinkViewModel(params: ParametersHolder): DrataBexDialogViewModel {
        val (dratabexLink: String, dratabexPin: String) = params
        return DrataBexDialogViewModel(
            pid = dratabexLink,
            cwId = dratabexPin,
            setDrataBexLinkPreferenceUseCase = get(),
            globalScope = get(Qualifiers.ioScopeQualifier),
        )
    }

    /**
     * All three parameters are Strings mapped purely by position, first to distributor, second to
     * pid and third to externalUrl, so the caller's order decides which field gets which value.
     */
    private fun Scope.createSetupViewModel(params: ParametersHolder): InterstitialViewModel {
        val (appId: String, titleId: String, userServiceTitle: String) = params
        return InterstitialViewModel(
            distributor = appId,
            pid = titleId,
            externalUrl = userServiceTitle,
            getThirdPartyChannelByDistributorUseCase = get(),
            setUserPreferenceUseCase = get(),
            coroutineScope = get(Qualifiers.mainScopeQualifier),
        )
    }
}
