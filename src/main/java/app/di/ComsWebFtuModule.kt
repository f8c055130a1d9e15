/*
 * Registers Koin view model factories for the coms web screens, one in the scope of a dialog
 * fragment and one in the scope of the FTU activity. Each factory takes its url and any flags from
 * the caller's parameters, fixes isFromSettings for its screen, and gets the rest from the
 * container, including the CoroutineScope under the main scope qualifier.
 */
package app.di

import com.melvero.mca.go.coms.ComsWebFTUActivity
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import coms.ComsWebDialogFragment
import coms.ComsWebFTUViewModel as ComsWebFtuViewModel
import coms.ComsWebViewModel
import app.di3.ModuleProvider
import app.di3.Qualifiers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object ComsWebFtuModule : ModuleProvider {

    override fun module(): Module = module {
        scope<ComsWebDialogFragment> {
            // Dialog variant with isFromSettings true, unlike the FTU activity below. The url must be
            // passed as the only parameter.
            viewModel { (url: String) ->
                ComsWebViewModel(
                    url = url,
                    isFromSettings = true,
                    coroutineScope = get(Qualifiers.mainScopeQualifier),
                )
            }
        }

        scope<ComsWebFTUActivity> {
            // Callers must pass url, profile selector and flag in this order; the flag reaches the
            // view model as showVersion, and the navigator and both use cases are resolved by
            // type.
            viewModel { (url: String, selectedProfile: ProfileSelector, showListOfProfiles: Boolean) ->
                ComsWebFtuViewModel(
                    url = url,
                    isFromSettings = false,
                    profileSelector = selectedProfile,
                    showVersion = showListOfProfiles,
                    navigator = get(),
                    setUserPreferenceUseCase = get(),
                    logoutSessionUseCase = get(),
                    coroutineScope = get(Qualifiers.mainScopeQualifier),
                )
            }
        }
    }
}
