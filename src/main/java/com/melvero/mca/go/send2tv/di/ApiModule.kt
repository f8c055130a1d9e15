/*
 * Registers the Koin bindings for the Send2TV feature: a single Send2TVImpl exposed as Send2TV,
 * its discoverer, the player controller, manager and content observer, and three view models. The
 * content observer gets a read-only view of the player content state flow registered in
 * DataStateModule. The button and mini player view models take a FragmentActivity passed with
 * parametersOf and are stored in that activity's ViewModel store. The dialog view model lives in
 * the Send2TVDialogFragment scope. Every view model gets the shared IO dispatcher and IO coroutine
 * scope through named qualifiers.
 */
package com.melvero.mca.go.send2tv.di

import app.di3.ModuleProvider
import app.di3.Qualifiers.ioDispatcherQualifier
import app.di3.Qualifiers.ioScopeQualifier

import arrow.core.Option
import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.Send2TVImpl
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonViewModel
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonViewModelFactory
import com.melvero.mca.go.send2tv.ui.discover.Send2TVDialogFragment
import com.melvero.mca.go.send2tv.ui.discover.Send2TVDialogViewModel
import com.melvero.mca.go.send2tv.ui.miniplayer.Send2TVMiniPlayerViewModel
import com.melvero.mca.go.send2tv.ui.miniplayer.Send2TVMiniplayerViewModelFactory
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerContentObserver
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerContentObserverImpl
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerController
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerControllerImpl
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerManager
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerManagerImpl

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

internal object ApiModule : ModuleProvider {
    override fun module() = module {
        singleOf(::Send2TVImpl) { bind<Send2TV>() }
        single {
            // Resolves the Send2TV singleton and registers the result as a singleton under its
            // return type, so the discoverer is obtained once and shared.
            get<Send2TV>().discoverer()
        }


        //  -----------------------------------------------------------------------------------------------------------
        //  PLAYER CONTROLLER
        //  -----------------------------------------------------------------------------------------------------------
        singleOf(::Send2TVPlayerControllerImpl) { bind<Send2TVPlayerController>() }
        singleOf(::Send2TVPlayerManagerImpl) { bind<Send2TVPlayerManager>() }
        single<Send2TVPlayerContentObserver> {
            // Resolution fails with a Koin error unless DataStateModule's module is loaded with
            // this one, because the flow is looked up under its named qualifier.
            val mutableContent = get<MutableStateFlow<Option<Send2TVPlayerContent>>>(qualifier = DataStateModule.NAMED_MUTABLE_CONTENT)
            // The observer gets only the read-only StateFlow, so it can observe content but not
            // emit it; whoever holds the mutable flow sets the content.
            val content = mutableContent.asStateFlow()
            Send2TVPlayerContentObserverImpl(
                playerContentFlow = content,
                eventDispatcher = get(),
                send2tvPlay = get(),
                ioDispatcher = get(qualifier = ioDispatcherQualifier)
            )
        }


        // The factory body runs on every get, but ViewModelProvider returns the existing view
        // model for the same activity. Repeated lookups therefore share one instance until the
        // activity's ViewModel store is cleared.
        factory { (activity: FragmentActivity) ->
            val factory = Send2TVButtonViewModelFactory(
                errorPoster = get(),
                popups = get { parametersOf(activity) },
                eventDispatcher = get(),
                configureUseCase = get(),
                send2TVConfigurator = get(),
                send2TVDiscovering = get(),
                send2TVError = get(),
                send2TVPairing = get(),
                send2TVPair = get(),
                ioDispatcher = get(qualifier = ioDispatcherQualifier),
                externalScope = get<CoroutineScope>(qualifier = ioScopeQualifier)
            )
            ViewModelProvider(
                activity,
                factory
            )[Send2TVButtonViewModel::class.java]
        }

        // Like the button binding, one mini player view model is kept per activity, even though
        // the factory itself runs on each lookup.
        factory { (activity: FragmentActivity) ->
            val factory = Send2TVMiniplayerViewModelFactory(
                popups = get { parametersOf(activity) },
                eventDispatcher = get(),
                playerState = get(),
                ioDispatcher = get(qualifier = ioDispatcherQualifier),
                externalScope = get<CoroutineScope>(qualifier = ioScopeQualifier)
            )
            ViewModelProvider(
                activity,
                factory
            )[Send2TVMiniPlayerViewModel::class.java]
        }

        // Bindings in this block resolve only from a Send2TVDialogFragment's Koin scope, so the
        // view model is tied to that fragment.
        scope<Send2TVDialogFragment> {
            // The viewModel DSL lets Koin store this view model in the owner's ViewModel store, so
            // it survives configuration changes.
            viewModel {
                Send2TVDialogViewModel(
                    analytics = get(),
                    send2TVConfigurator = get(),
                    send2TVDiscovering = get(),
                    send2TVPairing = get(),
                    playerState = get(),
                    send2TVPair = get(),
                    ioDispatcher = get(qualifier = ioDispatcherQualifier),
                    externalScope = get<CoroutineScope>(qualifier = ioScopeQualifier)
                )
            }
        }
    }
}
