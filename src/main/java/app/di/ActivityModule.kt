/*
 * Registers the Koin definitions for sharing: a share presenter built around an Activity the
 * caller supplies, a ShareAnalytics factory that is also exposed as ShareActions, and a sharing
 * dialog view model confined to the ShareBottomSheet scope.
 */
package app.di

import android.app.Activity
import app.di3.ModuleProvider
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import share.ShareHandler
import share.SharePresenter
import app.share2.ShareBottomSheet
import app.share.ShareActions
import app.share.ShareAnalytics
import ui.sharing.SocialSharingDialogViewModel
import app.di.QualifierKeys.CONTENT_SHARING_TRACKING_ENABLED as contentSharingTrackingEnabledKey
import app.di.QualifierKeys.SOCIAL_SHARING_ENABLED as socialSharingEnabledKey

object ActivityModule : ModuleProvider {

    override fun module(): Module = module { activityModule(this) }

    private fun activityModule(module: Module) {
        // A factory, so each injection builds a new presenter. Callers must pass the Activity as
        // the first parameter, because elementAt(0, Activity::class) fails when that parameter is
        // missing or has another type.
        module.factory<ShareHandler> { params ->
            SharePresenter(
                activity = params.elementAt(0, Activity::class),
                profileRepository = get(),
                isContentSharingTrackingEnabled = get(qualifier = contentSharingTrackingEnabledKey),
                isSocialSharingEnabled = get(qualifier = socialSharingEnabledKey),
                analyticsGlobal = get()
            )
        }

        // bind makes this one definition resolvable both as ShareAnalytics and as ShareActions,
        // and Koin fills in its constructor arguments from the graph.
        module.factoryOf(::ShareAnalytics) { bind<ShareActions>() }

        // Resolvable only from a Koin scope named after ShareBottomSheet.
        module.scope(named<ShareBottomSheet>()) {
            viewModelOf(::SocialSharingDialogViewModel)
        }
    }

}
