/*
 * Registers Koin definitions for the profile screens, grouped under the activity or fragment whose
 * scope can resolve them. Every view model factory takes a ProfileActivity first and ignores it,
 * then reads any further values by position and gets use cases and popups from the container. Each
 * scope declares its own ProfileErrorDisplay, so a request for ErrorDisplay made in that scope
 * gets that scope's instance. The selector and edit fragment factories hand the pin dialog
 * delegate the same coroutine scope their view model gets.
 */
package app.di

import profile.avatarselector.ProfileAvatarSelectorViewModel
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import app.di3.ModuleProvider
import app.di3.Qualifiers
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import profile.select.ErrorDisplay
import profile.select.ProfileAnalytics
import profile.select.ProfileAnalyticsTracker
import profile.select.ProfileErrorDisplay
import profile.edit.ProfileEditViewModel
import app.profile.viewmodel.ProfileViewModel
import avatarselector.AvatarSelectorFragment
import avatarselector.ProfileEditFragment
import avatarselector.ProfileSelectorFragment
import app.profileselector.ProfileSelectorViewModel

object ProfileModule : ModuleProvider {

    override fun module(): Module = module {

        // In this scope the third and fourth parameters become isFromStart and hasToClearProfile,
        // and the selector is passed through unchanged.
        scope<ProfileActivity> {

            // Parameters are matched by position, so callers must pass activity, selector and both
            // flags in this order. The activity is not used: the ErrorDisplay finds the screen in
            // front itself, as this view model outlives a recreated activity.
            viewModel { (_: ProfileActivity, selectedProfile: ProfileSelector, showListOfProfiles: Boolean, allowBack: Boolean) ->
                ProfileViewModel(
                    isFromStart = showListOfProfiles,
                    hasToClearProfile = allowBack,
                    profilePopups = get(),
                    profileAnalytics = get(),
                    profileSelector = selectedProfile,
                    getProfileSelectorUseCase = get(),
                    createProfileUseCase = get(),
                    editProfileUseCase = get(),
                    deleteProfileUseCase = get(),
                    getSessionStatusUseCase = get(),
                    validateCreateProfileUseCase = get(),
                    updateApplicationCheckProfilesUseCase = get(),
                    getApplicationCheckEventsUseCase = get(),
                    coroutineScope = get(Qualifiers.mainScopeQualifier),
                )
            }

            // One tracker per activity scope, built from the analytics resolved by type and
            // returned for every request for ProfileAnalytics in that scope.
            scoped<ProfileAnalytics> {
                ProfileAnalyticsTracker(
                    analytics = get(),
                )
            }

            // Scoped: one instance for the rest of the scope. It keeps no activity and shows each
            // popup on the profile screen in front.
            scoped<ErrorDisplay> {
                ProfileErrorDisplay(
                    activityTracker = get(),
                )
            }
        }

        scope<AvatarSelectorFragment> {

            // The activity parameter is ignored but still holds the first position, so the boolean
            // must come second; it reaches the view model as isFTU.
            viewModel { (_: ProfileActivity, getFullAvatars: Boolean) ->
                ProfileAvatarSelectorViewModel(
                    profilePopups = get(),
                    getAvatarsUseCase = get(),
                    isFTU = getFullAvatars,
                )
            }

            // Declared again here so this fragment's scope can resolve ErrorDisplay itself, with
            // one instance kept for the life of that scope.
            scoped<ErrorDisplay> {
                ProfileErrorDisplay(
                    activityTracker = get(),
                )
            }
        }

        scope<ProfileSelectorFragment> {

            viewModel { (_: ProfileActivity) ->
                val coroutineScope = get<CoroutineScope>(Qualifiers.mainScopeQualifier)
                // The scope fetched once above goes both into the pin dialog delegate, through
                // parametersOf, and into the view model, so both work on the same CoroutineScope
                // object.
                ProfileSelectorViewModel(
                    switchProfileUseCase = get(),
                    setDefaultProfileUseCase = get(),
                    getCurrentProfileUseCase = get(),
                    profilePopups = get(),
                    pinDialogFragmentParentViewModelDelegate = get { parametersOf(coroutineScope) },
                    coroutineScope = coroutineScope,
                )
            }

            // One ErrorDisplay per selector fragment scope, built the same way as in the other
            // scopes.
            scoped<ErrorDisplay> {
                ProfileErrorDisplay(
                    activityTracker = get(),
                )
            }
        }

        scope<ProfileEditFragment> {

            // The profile to edit comes second, after the ignored activity, and is handed to the
            // view model unchanged.
            viewModel { (_: ProfileActivity, profile: Profile) ->
                val coroutineScope = get<CoroutineScope>(Qualifiers.mainScopeQualifier)
                ProfileEditViewModel(
                    profile = profile,
                    profilePopups = get(),
                    isValidProfileNameUseCase = get(),
                    pinDialogFragmentParentViewModelDelegate = get { parametersOf(coroutineScope) },
                    coroutineScope = coroutineScope,
                )
            }

            scoped<ErrorDisplay> {
                ProfileErrorDisplay(
                    activityTracker = get(),
                )
            }
        }
    }
}
