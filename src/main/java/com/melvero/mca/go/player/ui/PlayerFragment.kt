package com.melvero.mca.go.player.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import player.content.PlayerScreenMode
import com.melvero.mca.go.player.ui.uimodels.UICenterControlsState
import com.melvero.mca.go.player.ui.uimodels.UIEmbeddedPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIEmbeddedPlaylistPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIErrorState
import com.melvero.mca.go.player.ui.uimodels.UIFullPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIMiniguideState
import com.melvero.mca.go.player.ui.uimodels.UIPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIRelatedContentState
import com.melvero.mca.go.player.ui.uimodels.UISeekbarState
import com.melvero.mca.go.player.ui.uimodels.UIVolumePlayerState
import com.melvero.mca.go.player.ui.uimodels.UIZappingState
import kotlinx.coroutines.flow.FlowCollector
import player.metadata.MetadataDialogController
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.player3.PlayerViewModel

/**
 * Each nested class forwards one kind of state to a method of the fragment it holds, so it keeps
 * that fragment reachable for as long as whatever subscribes it is alive.
 */
class PlayerFragment : BaseFragment() {

    class ZappingUiHandler(
            private val playerFragment: PlayerFragment,
    ) : (UIZappingState) -> Unit {
        override fun invoke(value: UIZappingState) = playerFragment.updateZappingUI(value)
    }

    class PlayerUiHandler(
            private val playerFragment: PlayerFragment,
    ) : (UIPlayerState) -> Unit {
        override fun invoke(value: UIPlayerState) = playerFragment.updatePlayerUI(value)
    }

    /**
     * Typed on Any? so one adapter can observe any LiveData; the value, null included, goes to the
     * function unchanged.
     */
    class LiveDataObserverAdapter(
        private val function: (Any?) -> Unit
    ) : Observer<Any?> {
        override fun onChanged(
            value: Any?
        ) = function(value)
    }

    class MiniguideHandler(
            private val playerFragment: PlayerFragment,
    ) : (UIMiniguideState) -> Unit {
        override fun invoke(value: UIMiniguideState) = playerFragment.updateMiniguide(value)
    }

    class ProgressBarHandler(
        private val playerFragment: PlayerFragment,
    ) : (UISeekbarState) -> Unit {
        override fun invoke(value: UISeekbarState) = playerFragment.updateProgressBar(value)
    }

    class ScreenModeHandler(
            private val playerFragment: PlayerFragment,
    ) : (PlayerScreenMode) -> Unit {
        override fun invoke(value: PlayerScreenMode) = playerFragment.configureView(value)
    }

    class EmbeddedVolumeHandler(private val playerFragment: PlayerFragment) : (UIVolumePlayerState) -> Unit {
        override fun invoke(value: UIVolumePlayerState) = playerFragment.updateEmbeddedVolume(value)
    }

    // Resolves the controller from the component's own scope, falling back to the root scope.
    class ScopedServiceProvider(
        private val koinComponent: KoinComponent,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?,
    ) : () -> MetadataDialogController {
        override fun invoke(): MetadataDialogController {
            val scope = (koinComponent as? KoinScopeComponent)?.scope
                ?: koinComponent.getKoin().scopeRegistry.rootScope

            // Resolution runs on every invoke and is never cached. When no definition matches the
            // class and qualifier, Koin fails here rather than returning null.
            return scope.get(
                clazz = MetadataDialogController::class,
                qualifier = qualifier,
                parameters = parameters,
            )
        }
    }

    class PlayerCenterButtonsHandler(
            private val playerFragment: PlayerFragment,
    ) : (UICenterControlsState) -> Unit {
        override fun invoke(value: UICenterControlsState) = playerFragment.updatePlayerCenterButtons(value)
    }

    class ErrorObserver2(
            private val playerFragment: PlayerFragment,
    ) : Observer<UIErrorState> {
        override fun onChanged(value: UIErrorState) = playerFragment.updateErrorUI(value)
    }

    // Creates the view model in the owner's store, using the fragment's default extras when none are supplied.
    class FragmentViewModelProvider(
        private val fragment: Fragment,
        private val qualifier: Qualifier?,
        private val ownerProducer: () -> ViewModelStoreOwner,
        private val extrasProducer: (() -> CreationExtras)?,
        private val parameters: ParametersDefinition?,
    ) : () -> ViewModel {
        override fun invoke(): ViewModel {
            // The owner is asked for on each invoke, so the store belongs to whichever owner the
            // producer returns at that moment. A view model already held in that store for the
            // same key is reused rather than created again.
            val store = ownerProducer().viewModelStore
            // The default extras apply only when no producer was given; a given producer's result
            // is always used.
            val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras

            // Always PlayerViewModel, whatever the qualifier, resolved within the fragment's own
            // Koin scope.
            return resolveViewModel(
                PlayerViewModel::class,
                store,
                extras = extras,
                qualifier = qualifier,
                scope = fragment.getKoinScope(),
                parameters = parameters,
            )
        }
    }

    class FragmentProvider(
        private val fragment: Fragment,
    ) : () -> Fragment {
        /**
         * Returns the same instance on every call.
         */
        override fun invoke(): Fragment = fragment
    }

    class FullPlayerObserver(private val playerFragment: PlayerFragment) : Observer<UIFullPlayerState> {
        override fun onChanged(value: UIFullPlayerState) = playerFragment.updateFullPlayerUI(value)
    }

    class EmbeddedPlaylistPlayerObserver(private val playerFragment: PlayerFragment) : Observer<UIEmbeddedPlaylistPlayerState> {
        override fun onChanged(value: UIEmbeddedPlaylistPlayerState) = playerFragment.updateEmbeddedPlaylistPlayerUI(value)
    }

    class EmbeddedPlayerUiObserver(private val playerFragment: PlayerFragment) : FlowCollector<UIEmbeddedPlayerState> {
        /**
         * Suspends until the updater finishes, so the flow does not emit the next state before
         * this one is applied.
         */
        override suspend fun emit(value: UIEmbeddedPlayerState) = emitEmbeddedPlayerState(value)

        suspend fun emitEmbeddedPlayerState(value: UIEmbeddedPlayerState) {
            EmbeddedPlayerUiUpdater.updateEmbeddedPlayerUI(playerFragment, value)
        }
    }

    class ContentObserver2(
        private val playerFragment: PlayerFragment,
    ) : Observer<UIRelatedContentState> {
        override fun onChanged(value: UIRelatedContentState) = playerFragment.updateContentUI(value)
    }

    class RecordingActionHandler(
        private val playerFragment: PlayerFragment,
    ) : (RecordingDialogAction) -> Unit {
        override fun invoke(value: RecordingDialogAction) = playerFragment.handleRecordingAction(value)
    }

}
